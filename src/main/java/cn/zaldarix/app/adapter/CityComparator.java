package cn.zaldarix.app.adapter;

import cn.zaldarix.app.bean.City;

import java.util.Comparator;

/**
 * Sorts cities by initial, with the "#" group placed after all letters.
 */
public class CityComparator implements Comparator<City> {

        @Override
        public int compare(City car1, City car2) {
            return compareCities(car1, car2);
        }

        public int compareCities(City city1, City city2) {
            // When both initials are "#", this returns 0, so the two are treated as
            // equal. A null initial throws.
            if (city2.initial.equals("#")) {
                return city1.initial.equals("#") ? 0 : -1;
            } else if (city1.initial.equals("#")) {
                return 1;
            } else {
                return city1.initial.compareTo(city2.initial);
            }
        }
    }

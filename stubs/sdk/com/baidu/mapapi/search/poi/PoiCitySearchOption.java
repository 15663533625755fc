// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu POI search's "in a city" request: keyword, city, page. */
public class PoiCitySearchOption {

    String keyword;
    String city;
    int pageNum;
    int pageCapacity = 10;

    public PoiCitySearchOption() {
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}

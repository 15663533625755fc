/*
 * Plain pair of a date and a price, both strings, set once through the constructor.
 */
package cn.zaldarix.app.bean;

/**
 * Price of one day in the booking calendar.
 */
public class ReserveDayRentItem {
    public String date;
    public String price;

    public ReserveDayRentItem(String date, String price) {
        this.date = date;
        this.price = price;
    }
}

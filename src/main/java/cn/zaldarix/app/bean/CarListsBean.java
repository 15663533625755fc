/*
 * One car in a pay-after station list. Every value is a string as received, including the
 * remaining range, fuel share and prices.
 */
package cn.zaldarix.app.bean;

/**
 * A car at a pay-after station.
 */
public class CarListsBean {
    public String carId;
    public String carBigPic;
    public String brandName;
    public String seriesName;
    public String comCartypeStyle;
    public String electrombile; //"1" 电动车
    public String mileLeft;
    public String fuelPercentage;
    public String hourPrice;
    public String lcf; //里程费
    public String license;
    public String regionalId;
}

/*
 * Serializable holder of a store's position and its car types; the three label arrays turn a
 * CarInStore's priceType, transmission and power codes into short labels by index.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A store on the map with the car types it offers.
 */
public class StoreInMapBean implements Serializable {
    public String latitude;
    public String longitude;
    public String carTypeCount;
    public ArrayList<CarInStore> carTypes;

    /** Unit of the price by priceType: 0 分钟, 1 小时, 2 日 ... 6 年. */
    public String[] priceTypeName = {"分", "时", "日", "月", "季", "半年", "年"};
    /** By transmission: 0 手动, 1 自动. */
    public String[] transmissionTypeName = {"手", "自"};
    /** By power: 0 燃油, 1 电动. */
    public String[] powerTypeName = {"油", "电"};

    /**
     * A car type the store offers; priceType, transmission and power are kept as string codes, and
     * the outer bean's label arrays are indexed by their numeric value, so a code past an array's
     * end has no label.
     */
    public static class CarInStore implements Serializable {
        public String carTypeId;
        public String carTypeName;
        public String carTypePic;
        public String price;
        public String priceType;
        public String companyName;
        public String transmission;
        public String power;
        public String storeName;
        public String distance;
    }
}

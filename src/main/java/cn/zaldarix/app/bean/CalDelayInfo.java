/*
 * Extension price reply: the total owed, then one PriceInfo per part with its total, its duration
 * and the item amounts that make it up. Amounts and durations stay strings as sent.
 */
package cn.zaldarix.app.bean;

import java.util.ArrayList;

/**
 * Price of an order extension (rent and overtime parts) as the server computes it.
 */
public class CalDelayInfo {
    public String orderRentCount; //应付总额
    public ArrayList<PriceInfo> priceInfo;

    public static class PriceInfo {
        public String type;//2:租金 3:超时费
        public String totalPrice;
        public String duration;
        public ArrayList<PriceItem> priceItem;

        public static class PriceItem {
            public String itemCode;//ORDERRENT, ORDERMILEAGE, ORDERINSURANCE
            public String amount;
        }
    }
}

/*
 * Plain holder with public fields: every amount is a string, and the fees themselves are the
 * ItemInfo entries in itemInfo.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * Fees of a pay-after order.
 */
public class PayDetailBean {
    public String orderNumber;
    public String orderAmount;
    public String totalAmount;
    public String discountAmount;
    public String couponsNumber;
    public String redPacketAmonut;
    public String regionalId;
    public List<ItemInfo> itemInfo;
}

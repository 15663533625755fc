/*
 * Everything the pay screen needs for one payable item. orderType, the only int, tells the kinds
 * apart, and the string ids beside it belong to renewals, timeouts and violations.
 */
package cn.zaldarix.app.bean;

/**
 * An order (or deposit, fine, extra fee...) to pay, handed to DividTimePayActivity.
 */
public class DividOrderBean {
    public String orderId;
    public String orderNumber;
    public int orderType; //1,2 租车 3 续租 4 额外费用 5,6 违章 7 预订 8 保证金 9 后付
    public String orderAmount;
    public String needPay;
    public String sonRenewalId;
    public String sonTimeOutId;
    public String illegalRecordId;
    public boolean illegalRecordFromOrder;
    public String extrafees;
    public boolean isShowEvaluate;
}

/*
 * Plain holder of a refund's totals with one nested Detail per account; totalRefund is a string
 * given as is, not a sum computed here from details.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * Detail of a refund, with one entry per account it went to.
 */
public class UserRefundDetail {
    public String consumerType;
    public String totalRefund;
    public String orderNumber;
    public String carName;
    public List<Detail> details;

    public static class Detail {
        public String accountType;
        public String refundPrice;
        public String createTime;
        public String refundStatus;//1,2 已申请 3 失败 4 成功
        public String successTime;
    }
}

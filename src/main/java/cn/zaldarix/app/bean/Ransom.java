/*
 * Plain holder with only string fields: status and accountType are codes, and the operation and
 * trade dates are kept as unparsed text.
 */
package cn.zaldarix.app.bean;

/**
 * A withdrawal (bill detail).
 */
public class Ransom {
    public String amount;
    public String tradeName;
    public String accountType; //1 支付宝
    public String account;
    public String status;
    public String operationDate;
    public String realOperationDate;
    public String tradeDate;
    public String tradeNumber;
    public String remark;
}

/*
 * One refund line with its type, status, amount and sequence.
 */
package cn.zaldarix.app.bean;

/**
 * A refund or derating of an order.
 */
public class ExtraRefundsBean {
    public String refundType; //1 2
    public String refundStatus;
    public String refundMoney;
    public String sequence;
}

/*
 * An invoice request with its title, tax number, delivery details and tracking. It is Serializable
 * so it can be put into an Intent.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * An invoice asked for earlier.
 */
public class InvoiceHistoryBean implements Serializable {
    public String status; //0已提交 1待处理
    public String createTime;
    public String amount;
    public String invoiceTitle;
    public String invoiceTaxpayerNo;
    public String mailAddress;
    public String email;
    public String logisticsCompany;
    public String logisticsNo;
}

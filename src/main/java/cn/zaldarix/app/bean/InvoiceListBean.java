/*
 * One invoiceable order. isSelect starts false and has a setter, so the list can tick and untick
 * the row.
 */
package cn.zaldarix.app.bean;

/**
 * An order an invoice can be asked for; isSelect is its tick in the list.
 */
public class InvoiceListBean {
    public String orderId;
    public String orderNumber;
    public String amount;
    public String pickTime;
    public String returnTime;
    public boolean isSelect;

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

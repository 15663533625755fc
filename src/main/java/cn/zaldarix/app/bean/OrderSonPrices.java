/*
 * Plain holder with public string fields only; amount and chargeNum are kept as text, not numbers.
 */
package cn.zaldarix.app.bean;

/**
 * One charge item of an order part.
 */
public class OrderSonPrices {
    public String chargeName;
    public String amount;
    public String chargeNum;
    public String itemCode; //PECCANCYFEE 违章费
}

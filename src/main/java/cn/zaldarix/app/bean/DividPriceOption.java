/*
 * One price item whose fields are public and also have getters, but no setters.
 */
package cn.zaldarix.app.bean;

/**
 * One price item: rent, deposit, insurance...
 */
public class DividPriceOption {
    public String itemId;
    public String price;
    public String required;//0选填 1必选

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getRequired() {
        return required;
    }
}

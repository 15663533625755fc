/*
 * Id and printed number of one enterprise card.
 */
package cn.zaldarix.app.bean;

/**
 * A card of the enterprise user (also posted on EventBus when one is picked).
 */
public class CardInfo {
    public String cardId;
    public String cardNum;
}

/*
 * Carries the outcome and the amount of a deposit charge to subscribers, with the amount kept as
 * the text the sender gave.
 */
package cn.zaldarix.app.bean;

/**
 * EventBus event posted after a deposit charge was paid.
 */
public class BailChargeEvent {
    public boolean isSuccess;
    public String chargeMoney;

    public BailChargeEvent(boolean isSuccess, String chargeMoney) {
        this.isSuccess = isSuccess;
        this.chargeMoney = chargeMoney;
    }
}

/*
 * Small carrier types for the order detail screen. Some are empty marker classes whose class alone
 * is the signal. The rest are value holders that are filled once through a constructor and then
 * only read through getters, since none has a setter. No state is shared between them, and no call
 * order is needed beyond constructing before reading.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import cn.zaldarix.app.bean.OrderDetailBean;

public class OrderDetailModels {

    /**
     * Has no fields, so a receiver can tell it apart only by its class. The same holds for the
     * other empty classes below.
     */
    public static class RefreshViewEvent {

    }

    /**
     * Holds a numeric derate total together with a text form. The constructor does not check that
     * the two agree, so callers must pass matching values.
     */
    public static class DerateSummary {

        private final double derateSum;
        private final String derateStr;

        public DerateSummary(double derateSum, String derateStr) {
            this.derateSum = derateSum;
            this.derateStr = derateStr;
        }

        public double getDerateSum() {
            return derateSum;
        }

        public String getDerateStr() {
            return derateStr;
        }
    }

    /**
     * couponId is kept as given even when useCoupon is false. Readers should test isUseCoupon
     * before trusting the id.
     */
    public static class CouponChoice {

        private final boolean useCoupon;
        private final String couponId;

        public CouponChoice(boolean useCouponOrNot, String couponId) {
            this.useCoupon = useCouponOrNot;
            this.couponId = couponId;
        }

        public boolean isUseCoupon() {
            return useCoupon;
        }

        public String getCouponId() {
            return couponId;
        }

    }

    /**
     * The switch value is an untyped String stored as passed, possibly null. It cannot change
     * after construction because there is no setter.
     */
    public static class CouponSwitch {

        private String couponSwitch;

        public CouponSwitch(String couponSwitch) {
            this.couponSwitch = couponSwitch;
        }

        public String getCouponSwitch() {
            return couponSwitch;
        }
    }

    /**
     * Stores the bean reference itself, not a copy. Changes made to the object returned by
     * getOrderDetail are seen by everyone holding the same bean.
     */
    public static class OrderDetailHolder {

        private OrderDetailBean orderDetail;

        public OrderDetailHolder(OrderDetailBean orderDetailBean) {
            this.orderDetail = orderDetailBean;
        }

        public OrderDetailBean getOrderDetail() {
            return orderDetail;
        }

    }

    public static class ShowCouponEvent {

    }

    /**
     * Has two exclusive modes picked by the constructor. The (number, type) form sets amountMode
     * false and leaves orderAmount null. The String form sets amountMode true and leaves number at
     * 0.0 and type at 0. Check isAmountMode first, because the other mode's getters return only
     * those defaults.
     */
    public static class OrderAmount {

        private boolean amountMode = false;
        private double number;
        private int type;
        private String orderAmount;

        public OrderAmount(double number, int type) {
            this.number = number;
            this.type = type;
            this.amountMode = false;
        }

        public OrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
            this.amountMode = true;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public double getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }

        public boolean isAmountMode() {
            return amountMode;
        }
    }

    public static class OrderStartedEvent {

    }

    public static class ShowRerentMask {

    }

    /**
     * The no-argument constructor yields menu type 0, the same value an unset int field would
     * hold.
     */
    public static class MenuType {

        private int menuType;

        public MenuType() {
            menuType = 0;
        }

        public MenuType(int menuType) {
            this.menuType = menuType;
        }

        public int getMenuType() {
            return menuType;
        }
    }

    /**
     * The token is fixed at construction and exposed read-only.
     */
    public static class HiddenToken {

        private int hiddenToken;

        public int getHiddenToken() {
            return hiddenToken;
        }

        public HiddenToken(int hiddenToken) {
            this.hiddenToken = hiddenToken;
        }
    }


}

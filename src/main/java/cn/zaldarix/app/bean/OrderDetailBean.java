/*
 * Full reply for one order. It holds ids and states, package and cancel flags, car and company,
 * and pick and return places with coordinates, followed by nested price parts, extra fees, refunds
 * and instalments. The two arrays map peccancyStatus to text by index. STATUS_ILLEGAL has four
 * entries and STATUS_ILLEGAL2 three, so a status of 3 is valid only for the first, and the second
 * throws on it.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * Detail of an order with its prices, fees and refunds.
 */
public class OrderDetailBean {
    public String orderId;
    public String orderNumber;
    public String status;
    public String orderAmount;
    public String orderChargeType; //0 分时 1 后付
    public String orderPayStatus;
    public String isSecondBalance;
    public String isComboOrder;
    public String comboType;
    public String allowCancle; //1 可以取消 0 不可以
    public String regionalId;
    /**
     * The coupon amount and count are both text, like every other money and count field here.
     */
    public String couponAmount;
    public String couponsNumber;
    public String useBond; //1 已免押金
    public String settlementType;
    public String oweFeeMoney;
    public String paidFare;
    public String returnViolationStatus;
    public String peccancyStatus;
    /**
     * carId is what a station lookup such as loadStations takes.
     */
    public String carId;
    public String carName;
    public String carTypeName;
    public String license;
    public String companyName;
    public String companyContact;
    public String storeName;
    public String storeContract;
    public String pickCarAddress;
    public String pickCarDate;
    public String pickCarLatitude;
    public String pickCarLongitude;
    public String pickCarStationAddress;
    public String returnCarAddress;
    public String returnCarDate;
    public String returnCarStationAddress;
    public String pickCarStoreName;
    public String pickCarStoreAddress;
    public String pickCarStoreLatitude;
    public String pickCarStoreLongitude;
    public String returnCarStoreName;
    public String returnCarStoreAddress;
    public String returnCarStoreLatitude;
    public String returnCarStoreLongitude;
    /**
     * Groups the per-part prices, the totals and the deposit amounts in one nested object.
     */
    public DetailPrice detailPrice;
    /**
     * Fees added after the order, each with its own paid status and sequence.
     */
    public List<ExtraFees> extrafees;
    /**
     * Refund lines reuse ExtraRefundsBean, with one entry per refund or derating.
     */
    public List<ExtraRefundsBean> extraRefunds;
    /**
     * Long-rental instalments, one entry per due payment.
     */
    public List<Instalments> instalments;

    /** Violation status text by peccancyStatus. */
    public static final String[] STATUS_ILLEGAL = {"待查违章中", "待处理", "违章未处理", "违章"};
    /** Violation status text while the car is in use, by peccancyStatus. */
    public static final String[] STATUS_ILLEGAL2 = {"待查违章中", "待处理", "违章未处理"};

    public static class DetailPrice {
        public List<OrderSonPrice> orderSonPrice;
        public TotalPrice totalPrice;
        /**
         * deposit and wzDeposit are held as separate values beside the totals.
         */
        public String deposit;
        public String wzDeposit;
        public String sofmp;
        public String liquidatedDamages;
    }

    /**
     * Every total is a string, so sums must be parsed before any arithmetic.
     */
    public static class TotalPrice {
        public String totalAmount;
        public String totalRest;
        public String totalToPay;
        public String totalAdvance;
        public String totalRent;
        public String totalPeccancy;
        public String totalCoupon;
        public String totalDeposit;
        public String totalExtrafee;
    }

    /**
     * One extra fee: its status code, sequence, amount and a remarks text.
     */
    public static class ExtraFees {
        public String status;//0 未付 1
        public String sequence;
        public String amount;
        public String remarks;
    }
}

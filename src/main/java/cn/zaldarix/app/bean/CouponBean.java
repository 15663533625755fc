/*
 * Recharge choices together with the names of the pay types that may be used for them.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * Recharge options and the pay types offered for them.
 */
public class CouponBean {
    public List<RechargeTypeBean> rechargeType;
    public List<String> payType;
}

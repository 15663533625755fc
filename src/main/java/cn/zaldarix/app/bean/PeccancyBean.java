/*
 * Serializable plain holder, so a violation can be written out whole by Java serialization; every
 * field, the points and fine included, is a string.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * A traffic violation of an order.
 */
public class PeccancyBean implements Serializable {
    public String orderId;
    public String peccancyId;
    public String peccancyCode;
    public String peccancyCore; //扣分
    public String peccancyCost; //罚款
    public String plates;
    public String peccancyDescribe;
    public String peccancyTime;
    public String peccancyPlace;
    public String status;
}

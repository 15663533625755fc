/*
 * Security code and MAC have getters only, so their values come from the parsed JSON. orderId and
 * support can also be set in code.
 */
package cn.zaldarix.app.bean;

/**
 * Bluetooth key of the car of an order, cached as JSON in the preferences.
 */
public class BluetoothInfo {
    private String securityCode;
    private String bluetoothMac;
    private String orderId;
    private boolean support;

    public String getSecurityCode() {
        return securityCode;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }
}

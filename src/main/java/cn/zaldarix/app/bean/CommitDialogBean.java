/*
 * Gathers the nine values the confirmation dialog shows, all set at once by the constructor. The
 * fields stay public and non-final.
 */
package cn.zaldarix.app.bean;

/**
 * What the order confirmation dialog shows.
 */
public class CommitDialogBean {
    public String carName;
    public String license;
    public String pickStationName;
    public String returnStationName;
    public String comboId;
    public String pickCarTime;
    public String returnCarTime;
    public String totalPrice;
    public String type;

    /**
     * All nine arguments are strings, so swapping two of them, such as the pick and return times,
     * compiles without error; keep the field order.
     */
    public CommitDialogBean(String carName, String license, String pickStationName, String returnStationName,
                            String comboId, String pickCarTime, String returnCarTime, String totalPrice, String type) {
        this.carName = carName;
        this.license = license;
        this.pickStationName = pickStationName;
        this.returnStationName = returnStationName;
        this.comboId = comboId;
        this.pickCarTime = pickCarTime;
        this.returnCarTime = returnCarTime;
        this.totalPrice = totalPrice;
        this.type = type;
    }
}

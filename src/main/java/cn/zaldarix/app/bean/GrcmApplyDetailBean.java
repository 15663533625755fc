/*
 * Application detail with the approver's name, phone and note. The nested car part holds only the
 * car name and licence plate.
 */
package cn.zaldarix.app.bean;

/**
 * Detail of an enterprise car application.
 */
public class GrcmApplyDetailBean {
    public String applyDate;
    public String status;
    public String cardNum;
    public CarInfo carInfo;
    public String pickCarDate;
    public String returnCarDate;
    public String pickCarStationName;
    public String approver;
    public String approverPhone;
    public String approverNote;

    public static class CarInfo {
        public String carName;
        public String license;
    }
}

/*
 * One application row with its date, status code, car, and pick and return dates.
 */
package cn.zaldarix.app.bean;

/**
 * An enterprise car application in the history list.
 */
public class GovernmentApplyHistory {
    public String applyDate;
    public String status; //1 2 3
    public String carName;
    public String license;
    public String pickCarDate;
    public String returnCarDate;
}

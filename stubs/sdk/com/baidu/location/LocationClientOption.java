// Stand-in for the Baidu location SDK (not served by any registry): the position comes from a setting.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request settings. The stand-in client uses the scan span
 * (repeat interval; below 1000 ms means a single fix per start) and whether an address is wanted;
 * the rest only matter to a real positioning engine.
 */
public class LocationClientOption {

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    boolean openGps;
    int scanSpan;
    boolean isNeedAddress;
    boolean disableCache;
    boolean ignoreKillProcess = true;
    String prodName;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}

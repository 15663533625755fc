/*
 * Plain holder of strings; the three version fields are separate values and none of them is parsed
 * here.
 */
package cn.zaldarix.app.bean;

/**
 * A build of the app on the pgyer distribution server.
 */
public class PgyAppGroupItem {
    public String appName;
    public String appVersion; //版本名称
    public String appVersionNo; //版本号
    public String appBuildVersion; //内部版本编号
}

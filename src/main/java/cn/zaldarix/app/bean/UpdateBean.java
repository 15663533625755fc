/*
 * Plain holder; forceUpdate is a string flag, not a boolean.
 */
package cn.zaldarix.app.bean;

/**
 * Answer of the update check.
 */
public class UpdateBean {
    public String forceUpdate; //"true"
}

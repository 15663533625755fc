/*
 * A tag text with an int level.
 */
package cn.zaldarix.app.bean;

/**
 * An evaluation tag (level tells good from bad).
 */
public class EvaluateBean {
    public String content;
    public int level;
}

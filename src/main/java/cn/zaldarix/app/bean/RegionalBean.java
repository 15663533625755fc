/*
 * Plain holder; type stays a string while radius is a double, and coordVOs lists LatAndLong
 * points.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * A region of the pay-after service: circle (type 2, radius) or polygon (type 3).
 */
public class RegionalBean {
    public String type;
    public double radius;
    public List<LatAndLong> coordVOs;
}

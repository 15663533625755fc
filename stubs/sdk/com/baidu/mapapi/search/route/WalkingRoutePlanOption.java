// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu walking route request: from and to. */
public class WalkingRoutePlanOption {

    PlanNode from;
    PlanNode to;

    public WalkingRoutePlanOption() {
    }

    public WalkingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}

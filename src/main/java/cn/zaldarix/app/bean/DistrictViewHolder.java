/*
 * Holds the single name TextView of a district row for reuse.
 */
package cn.zaldarix.app.bean;

/**
 * Row view of the district list on the map screen (filled by DividTimeMapActivity2.DistrictAdapter).
 */
public class DistrictViewHolder {
    public android.widget.TextView tv_district_name;
}

/*
 * Holds the name and detail TextViews of one address row so they can be reused with that row's
 * view.
 */
package cn.zaldarix.app.bean;

/**
 * Row views of the address search list on the map screen (filled by DividTimeMapActivity2.AddrAdapter).
 */
public class AddrViewHolder {
    public android.widget.TextView tv_addr_name;
    public android.widget.TextView tv_addr_detail;
}

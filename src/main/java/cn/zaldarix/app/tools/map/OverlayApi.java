/*
 * Declares what a map screen draws for regional service: the regions from RegionalBean items, and
 * a station's icon and count label chosen by station type.
 */
package cn.zaldarix.app.tools.map;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.RegionalBean;

import java.util.List;

/**
 * What a map shows for the regional business: the service regions and the station icons.
 */
public interface OverlayApi {
    void drawRegions(List<RegionalBean> regionalList);

    void setStationIcon(ImageView carStaion, TextView countCircle, String stationType);
}

/*
 * Forwards drawRegions and setStationIcon unchanged to the OverlayApi given to its constructor and
 * adds no behaviour of its own.
 */
package cn.zaldarix.app.tools.proxy;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.tools.map.OverlayApi;

import java.util.List;

public class RegionalIconHelper implements OverlayApi {

    private OverlayApi delegate;

    public RegionalIconHelper(OverlayApi overlayApi) {
        this.delegate = overlayApi;
    }

    @Override
    public void drawRegions(List<RegionalBean> regionalList) {
        delegate.drawRegions(regionalList);
    }

    @Override
    public void setStationIcon(ImageView carStaion, TextView countCircle, String stationType) {
        delegate.setStationIcon(carStaion, countCircle, stationType);
    }
}

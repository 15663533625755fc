/*
 * Draws service regions onto a BaiduMap and picks station marker images, as one OverlayApi
 * implementation. drawRegions turns each RegionalBean into overlays that are added straight to the
 * wrapped map. setStationIcon maps a station type code to a pair of drawables, one for a marker's
 * image and one for its count badge. The only state is the map passed to the constructor.
 */
package cn.zaldarix.app.tools.baidu;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.LatAndLong;
import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.tools.map.OverlayApi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapWrapper implements OverlayApi {

    private BaiduMap map;

    public BaiduMapWrapper(BaiduMap baiduMap) {
        this.map = baiduMap;
    }

    @Override
    public void drawRegions(List<RegionalBean> regionalList) {
        // A null or empty list draws nothing, and regions with null or empty coordinates are
        // skipped rather than failing.
        if (regionalList != null && regionalList.size() > 0) {
            for (RegionalBean regionalBean : regionalList) {
                if (regionalBean.coordVOs == null || regionalBean.coordVOs.size() <= 0)
                    continue;
                // Type "2" regions become one circle per coordinate, all with the region's radius;
                // the int cast truncates, so a radius of 150.9 becomes 150. The type field must be
                // non-null here.
                if (regionalBean.type.equals("2")) {
                    for (LatAndLong latAndLong : regionalBean.coordVOs) {
                        CircleOptions circleOptions = new CircleOptions();
                        LatLng point = new LatLng(latAndLong.lat, latAndLong.lng);
                        circleOptions.center(point)
                                .radius((int) regionalBean.radius)
                                .fillColor(0x2000A0E9)
                                .stroke(new Stroke(5, 0x9000A0E9));
                        map.addOverlay(circleOptions);
                    }
                } else {
                    // Every other type becomes a single polygon whose vertices follow the order of
                    // coordVOs.
                    List<LatLng> pts = new ArrayList<>();
                    for (LatAndLong latAndLong : regionalBean.coordVOs) {
                        LatLng pt = new LatLng(latAndLong.lat, latAndLong.lng);
                        pts.add(pt);
                    }
                    OverlayOptions polygonOption = new PolygonOptions().points(pts)
                            .fillColor(0x2000A0E9)
                            .stroke(new Stroke(5, 0x9000A0E9));
                    map.addOverlay(polygonOption);
                }
            }
        }
    }

    @Override
    public void setStationIcon(ImageView carStaion, TextView countCircle, String stationType) {
        if (StringUtil.isEmpty(stationType))
            return;
        // -1 means no drawable was chosen, so a type outside "0" to "3" leaves both views as they
        // were. Types "0" and "2" share the blue count circle.
        int ivDrawableId = -1;
        int tvDrawableId = -1;
        if (stationType.equals("0")) {
            ivDrawableId = R.drawable.station_normal;
            tvDrawableId = R.drawable.circle_blue;
        } else if (stationType.equals("1")) {
            ivDrawableId = R.drawable.station_vip;
            tvDrawableId = R.drawable.circle_vip;
        } else if (stationType.equals("2")) {
            ivDrawableId = R.drawable.station_share;
            tvDrawableId = R.drawable.circle_blue;
        } else if (stationType.equals("3")) {
            ivDrawableId = R.drawable.station_green_selected;
            tvDrawableId = R.drawable.circle_green_selected;
        }
        if (ivDrawableId != -1)
            carStaion.setImageResource(ivDrawableId);
        if (tvDrawableId != -1)
            countCircle.setBackgroundResource(tvDrawableId);
    }
}

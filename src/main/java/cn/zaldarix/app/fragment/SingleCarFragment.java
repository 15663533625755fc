/*
 * Shows one car from the map screen as a tappable info card. The caller must set the car item, map
 * activity and charge type before the fragment is attached. onActivityCreated looks up the card's
 * views and fills them from the car item's bean. A tap on the card reads the map activity's
 * comboId and rentType and asks it to open one of two detail screens.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2.CarMarkerItem;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.manager.BaseFragment;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.StringUtil;

public class SingleCarFragment extends BaseFragment{
    private RelativeLayout carInfoLayout;
    private ImageView carPic;
    private TextView batteryDistance;
    private TextView carName;
    private TextView price,hourDay;
    private TextView companyName;
    private TextView stationName;
    private TextView licence;
    private TextView carType;
    private TextView distance;

    /**
     * Read only inside the click handler, for comboId, rentType and openActivity, so it must be
     * set before the card can be tapped.
     */
    public DividTimeMapActivity2 mapActivity;
    /**
     * Read at once in bindCarData, so it must be set before onActivityCreated runs.
     */
    public CarMarkerItem carItem;

    /**
     * 计费类型："0" 打开分时车辆详情，"1" 打开后付费车辆详情
     */
    private String orderChargeType;
    /**
     * Read only when the card is tapped; a value other than "0" or "1" makes the tap do nothing.
     */
    public void setOrderChargeType(String orderChargeType) {
        this.orderChargeType = orderChargeType;
    }


    public void setCarItem(CarMarkerItem carItem) {
        this.carItem = carItem;
    }

    public void setMapActivity(DividTimeMapActivity2 mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_single_car, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getView() is non-null only after onCreateView has returned, which is why the lookups
        // happen here.
        super.onActivityCreated(savedInstanceState);
        // Lookups must run before binding, because bindCarData writes into the view fields set by
        // initViews.
        initViews();
        bindCarData();
    }

    private void initViews() {
        carInfoLayout = (RelativeLayout) getView().findViewById(R.id.prl_car_info);
        carPic = (ImageView) getView().findViewById(R.id.iv_car_pic);
        batteryDistance = (TextView) getView().findViewById(R.id.tv_battery_distance);

        carName = (TextView) getView().findViewById(R.id.tv_car_name);
        companyName = (TextView) getView().findViewById(R.id.tv_company_name);
        stationName = (TextView) getView().findViewById(R.id.tv_station_name);
        price = (TextView) getView().findViewById(R.id.tv_price);
        hourDay = (TextView) getView().findViewById(R.id.tv_hour_day);
        licence = (TextView) getView().findViewById(R.id.tv_licence);
        carType = (TextView) getView().findViewById(R.id.tv_car_type);
        distance = (TextView) getView().findViewById(R.id.tv_distance);
    }

    private void bindCarData() {
        DivideCarBean divideCarBean = carItem.carBean;
        carInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches build the same bundle and differ only in the screen they open.
                if (orderChargeType.equals("0")) {// 点击车辆跳转到详情
                    // A car without an id is not opened at all.
                    if (!StringUtil.isEmpty(carItem.carBean.carId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("carId", carItem.carBean.carId);
                        bundle.putString("comboId", mapActivity.comboId);
                        // businessType is copied only for rentType "3" or "2"; any other rentType
                        // leaves the key out of the bundle.
                        if (mapActivity.rentType.equals("3")) {
                            bundle.putString("businessType", "3");
                        } else if (mapActivity.rentType.equals("2")) {
                            bundle.putString("businessType", "2");
                        }
                        mapActivity.openActivity(DivideCarDetailActivity2.class, bundle);
                    }
                } else if (orderChargeType.equals("1")) {
                    if (!StringUtil.isEmpty(carItem.carBean.carId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("carId", carItem.carBean.carId);
                        bundle.putString("comboId", mapActivity.comboId);
                        if (mapActivity.rentType.equals("3")) {
                            bundle.putString("businessType", "3");
                        } else if (mapActivity.rentType.equals("2")) {
                            bundle.putString("businessType", "2");
                        }
                        mapActivity.openActivity(PayAfterCarDetailActivity.class, bundle);
                    }
                }
            }
        });
        // Without a picture URL the image view keeps whatever the layout sets.
        if (!StringUtil.isEmpty(divideCarBean.carPic) && divideCarBean.carPic != null) {
            // Loading with the application context ties the request to the app rather than to the
            // host activity's lifecycle.
            Glide.with(getActivity()
                    .getApplicationContext())
                    .load(divideCarBean.carPic)
                    .centerCrop()
                    .placeholder(R.drawable.car_default)
                    .into(carPic);
        }
        carName.setText(divideCarBean.carName);
        // The yen sign is prepended to the raw price text, so "25" shows as "¥25".
        price.setText("¥" + divideCarBean.price);
        // A priceType other than "0" or "1" leaves the unit label as the layout defines it.
        if (divideCarBean.priceType.equals("0")) {// 时均
            hourDay.setText("/时均");
        } else if (divideCarBean.priceType.equals("1")) {// 日均，即显示日均
            hourDay.setText("/日均");
        }
        companyName.setText(divideCarBean.companyName);
        stationName.setText(divideCarBean.stationName);
        licence.setText(divideCarBean.license);
        distance.setText(divideCarBean.distance);

        String transmission = divideCarBean.transmission;// 变速箱形式
        String power = divideCarBean.power;

        // A power value other than "0" or "1" leaves both the type label and the battery line
        // untouched.
        if (power.equals("0")) {// 燃油
            batteryDistance.setVisibility(View.GONE);
            // A fuel car with any other transmission value keeps the layout's type label.
            if (transmission.equals("1")) {// 自动档
                carType.setText("自/油");
            } else if (transmission.equals("0")) {// 手动档
                carType.setText("手/油");
            }
        } else if (power.equals("1")) {// 电动车
            carType.setText("自/电");
            carType.setVisibility(View.VISIBLE);
            // 电量和续航
            if (!"".equals(divideCarBean.electricVolume) && divideCarBean.electricVolume != null) {
                batteryDistance.setText("续航" + divideCarBean.electricVolume);
            } else if (!"".equals(divideCarBean.electricPercent) && divideCarBean.electricPercent != null) {
                // The percent sign is added only when missing, so "80" and "80%" both show as
                // "电量80%".
                if (divideCarBean.electricPercent.contains("%")) {
                    batteryDistance.setText("电量" + divideCarBean.electricPercent);
                } else{
                    batteryDistance.setText("电量" + divideCarBean.electricPercent+"%");
                }
            } else {
                // With neither range nor charge level, the battery line is hidden rather than left
                // blank.
                batteryDistance.setVisibility(View.GONE);
            }
        }
    }
}

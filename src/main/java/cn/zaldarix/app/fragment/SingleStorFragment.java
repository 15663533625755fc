/*
 * Shows one car entry offered by a store on the map as a tappable card. carInStore supplies the
 * text shown on the card, and storeInfo supplies name arrays that are indexed by the numeric codes
 * in that entry. All three setters must be called before the fragment is attached. A tap opens the
 * reservation detail screen with the car type id and the map activity's rentType.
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
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.manager.BaseFragment;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.StringUtil;

public class SingleStorFragment extends BaseFragment{
    private RelativeLayout carInfoLayout;
    private ImageView carPic;
    private TextView batteryDistance;
    private TextView carName;
    private TextView price,hourDay;
    private TextView companyName;
    private TextView stationName;
    private TextView licence;
    private TextView carType;

    public DividTimeMapActivity2 mapActivity;
    /**
     * Its priceTypeName, transmissionTypeName and powerTypeName arrays are indexed by codes parsed
     * from carInStore.
     */
    public StoreInMapBean storeInfo;
    public StoreInMapBean.CarInStore carInStore;

    public void setCarInStore(StoreInMapBean.CarInStore carInStore) {
        this.carInStore = carInStore;
    }

    public void setStoreInfo(StoreInMapBean storeInfo) {
        this.storeInfo = storeInfo;
    }

    public void setMapActivity(DividTimeMapActivity2 mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.layout_single_stor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, since binding writes into the views it finds.
        initViews();
        bindStoreData();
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
    }

    private void bindStoreData() {
        carInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击车辆跳转到详情
                Bundle bundle = new Bundle();
                // The car type id is sent under the key "carId".
                bundle.putString("carId", carInStore.carTypeId);
                bundle.putString("type", mapActivity.rentType);
                mapActivity.openActivity(ReserveCarDetailActivity.class, bundle);
            }
        });
        // With no picture URL the image view keeps the layout's image.
        if (!StringUtil.isEmpty(carInStore.carTypePic)) {
            Glide.with(getActivity()
                    .getApplicationContext())
                    .load(carInStore.carTypePic)
                    .centerCrop()
                    .placeholder(R.drawable.car_default)
                    .into(carPic);
        }
        carName.setText(carInStore.carTypeName);
        price.setText("¥" + carInStore.price);
        Integer priceType = StringUtil.toInteger(carInStore.priceType);
        // The range check guards the array index, so "4" shows "/" plus priceTypeName[4], while a
        // null result, or 0, 1 or anything above 6, shows an empty label.
        if (priceType == null || priceType < 2 || priceType > 6) {
            hourDay.setText("");
        }else{
            hourDay.setText("/" + storeInfo.priceTypeName[priceType]);
        }

        companyName.setText(carInStore.companyName);
        Integer transmissionType = StringUtil.toInteger(carInStore.transmission);
        Integer power = StringUtil.toInteger(carInStore.power);
        StringBuilder sb = new StringBuilder();
        // Both codes must be 0 or 1, so transmission "1" with power "0" shows
        // transmissionTypeName[1] + "/" + powerTypeName[0]; INVISIBLE hides the label but keeps
        // its space in the layout.
        if (transmissionType == null || transmissionType < 0 || transmissionType > 1 ||
                power == null || power < 0 || power > 1) {
            licence.setVisibility(View.INVISIBLE);
        } else{
            sb.append(storeInfo.transmissionTypeName[transmissionType])
                    .append("/").append(storeInfo.powerTypeName[power]);
            licence.setVisibility(View.VISIBLE);
            licence.setText(sb.toString());
        }

        // The stationName view shows the store's name here.
        stationName.setText(carInStore.storeName);
        // The carType view shows the distance here.
        carType.setText(carInStore.distance);
    }
}

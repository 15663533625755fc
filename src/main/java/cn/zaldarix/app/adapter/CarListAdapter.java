/*
 * Shows cars in a RecyclerView, one car_item row for each CarListsBean in the adapter's own list.
 * Callers fill the list returned by getCars. Each CarViewHolder looks up its views once. bind then
 * reads the bean at the row's position and writes the picture, model text, range or fuel text,
 * prices and plate. A tap on a row is passed to the listener given at construction, together with
 * the holder's position.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CarListsBean;
import cn.zaldarix.app.tools.AppHelper;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<CarListsBean> cars;
    private Context context;
    private OnItemClickListener listener;

    public CarListAdapter(Context context, OnItemClickListener mListener) {
        this.context = context;
        listener = mListener;
        cars = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy. Callers add or clear cars here, and nothing in this
     * adapter notifies the RecyclerView, so the caller must do that after a change.
     */
    public List<CarListsBean> getCars() {
        return cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.car_item,parent,false);
        CarViewHolder carViewHolder = new CarViewHolder(view);
        return carViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarViewHolder) {
            ((CarViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return cars.size();
    }

    class CarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CarViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            picView = (ImageView) itemView.findViewById(R.id.iv_car_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_car_name);
            mileView = (TextView) itemView.findViewById(R.id.tv_mile);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            money2View = (TextView) itemView.findViewById(R.id.tv_money2);
            hourView = (TextView) itemView.findViewById(R.id.tv_hour);
            gongliView = (TextView) itemView.findViewById(R.id.tv_gongli);
            licenseView = (TextView) itemView.findViewById(R.id.tv_license);
        }

        ImageView picView;
        TextView nameView;
        TextView mileView;
        TextView moneyView;
        TextView money2View;
        TextView hourView;
        TextView gongliView;
        TextView licenseView;

        public void bind(int position) {
            CarListsBean car = cars.get(position);
            // Glide shows the default car drawable until the picture arrives, then crops the
            // picture to fill the view.
            Glide.with(context)
                    .load(car.carBigPic)
                    .centerCrop()
                    .placeholder(R.drawable.car_default_payafter)
                    .into(picView);
            mileView.setText(car.brandName + car.seriesName + car.comCartypeStyle);
            //electrombile
            if (car.electrombile.equals("1")) {
                // For an electric car ("1"), range text comes first. The charge percentage is used
                // only when range is empty, and with neither value a dash placeholder is shown.
                if (!StringUtil.isEmpty(car.mileLeft)) {
                    nameView.setText("续航" + car.mileLeft);
                } else {
                    if (StringUtil.isEmpty(car.mileLeft)&&!StringUtil.isEmpty(car.fuelPercentage)) {
                        nameView.setText("电量"+car.fuelPercentage);
                    } else {
                        nameView.setText("续航--公里");
                    }
                }
            } else {
                // Any other electrombile value is treated as a fuel car and shows the fuel level
                // or a dash.
                if (!StringUtil.isEmpty(car.fuelPercentage)) {
                    nameView.setText("油量剩余"+car.fuelPercentage);
                } else {
                    nameView.setText("油量剩余"+"--");
                }
            }
            // Html.fromHtml draws the currency sign smaller than the number, so an hourPrice of
            // "15" shows as a small ¥ followed by 15.
            moneyView.setText(Html.fromHtml("<small>¥</small>" + car.hourPrice));
            money2View.setText(Html.fromHtml("<small>¥</small>" + car.lcf));

            licenseView.setText(MyApplication.formatLicense(car.license));
            // For the two company codes checked here, the unit labels carry a struck-through
            // reference price. Span 0..3 covers "¥20" in "¥20/时" and span 0..2 covers "¥2" in
            // "¥2/公里", so the units stay plain.
            if (AppHelper.isStrikePriceComCode(context) || AppHelper.isStrikePriceAltComCode(context)) {
                String price = "¥20/时";
                String gongli = "¥2/公里";
                SpannableString spanPrice = new SpannableString(price);
                SpannableString spanGongli = new SpannableString(gongli);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spanPrice.setSpan(strikethroughSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanGongli.setSpan(strikethroughSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                hourView.setText(spanPrice);
                gongliView.setText(spanGongli);
            }else {
                hourView.setText("/时");
                gongliView.setText("/公里");
            }
            // This runs after the price labels, so a non-empty regionalId resets hourView to the
            // plain unit and hides the per-kilometre price and label. An empty regionalId shows
            // them again, which reused rows need.
            if (StringUtil.isEmpty(car.regionalId)) {
                money2View.setVisibility(View.VISIBLE);
                gongliView.setVisibility(View.VISIBLE);
            } else {
                hourView.setText("/时");
                money2View.setVisibility(View.GONE);
                gongliView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // With no listener, clicks are ignored.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }
}

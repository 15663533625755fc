/*
 * Shows a list of cars to choose from, with one footer row after the last car that reports
 * loading, no more data or pull-to-load. The caller fills the list returned by getItems and then
 * notifies the adapter. getItemViewType marks the last position as the footer, and
 * onCreateViewHolder keeps the footer's views in fields that the show and hide methods later
 * switch. Car rows play a one-time entrance animation and fill price, rent unit, transmission,
 * power and range text from each bean.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.tools.AppHelper;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选车界面适配<br>
 */
public class DivideCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<DivideCarBean> items;
    /**
     * This field and the two footer fields below are set only when the footer holder is created;
     * until then they are null.
     */
    private TextView infoText;//footer信息提示框
    private TextView errorText;//footer错误提示框
    private LinearLayout loadingLayout;//footer加载
    /**
     * Becomes true once any entrance animation ends, and from then on no row animates again.
     */
    private boolean hasAnimated = false;//动画是否已播放完
    /**
     * Highest position already animated, so a position animates at most once and scrolling back up
     * replays nothing.
     */
    private int lastAnimatedPosition = -1;//已执行动画的item索引
    /**
     * When true, each row's start delay grows with its position; when false, all rows start at
     * once.
     */
    private boolean staggerEnabled = true;
    /**
     * A non-empty value hides the hour/day unit and pins the price to the right edge in every row.
     */
    private String comboId="";
    /**
     * Scratch holder for the price view's layout params during bind; it is not read anywhere else.
     */
    private RelativeLayout.LayoutParams itemLayoutParams = null;

    public DivideCarAdapter(Context context, OnItemClickListener mListener, String tag_combo) {
        this.context = context;
        this.listener = mListener;
        items = new ArrayList<>();
        this.comboId = tag_combo;
    }


    /**
     * Returns the live list, so whatever the caller adds here is what the rows show after a notify
     * call.
     */
    public List<DivideCarBean> getItems() {
        return items;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Type 0 is a car row and type 1 is the footer, as decided by getItemViewType.
        if(viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.divide_item2, parent, false);
            holder = new DivideCarViewHolder(view);
        }
        else if(viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // Kept in fields so that showLoading, showNoMore, showPullToLoad and hideFooter can
            // switch the footer state later; a new footer always starts out loading.
            infoText = (TextView) view.findViewById(R.id.tv_info);
            loadingLayout = (LinearLayout) view.findViewById(R.id.loading);
            errorText = (TextView) view.findViewById(R.id.tv_err);
            showLoading();
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 cars getItemCount is 6, so position 5 is the footer and positions 0 to 4 are
        // cars.
        if(position + 1 == getItemCount()) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Requires the footer holder to have been created first, because all three footer views are
     * assigned only in onCreateViewHolder.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

    }

    public void showNoMore() {
        loadingLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText("没有更多车辆信息");
        errorText.setVisibility(View.GONE);

    }

    public void showPullToLoad() {
        loadingLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText("上拉加载更多车辆");//上拉加载更多车辆
        errorText.setVisibility(View.GONE);

    }

    public void hideFooter() {
        loadingLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

    }

    private void animateItem(View view, int position) {
        if(!hasAnimated && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;

            // Rows start 140 px below their place and fully transparent, then slide up and fade in
            // over 300 ms.
            view.setTranslationY(140);
            view.setAlpha(0.f);

            // The start delay is the item count times the position in ms, e.g. 10 cars at position
            // 3 wait 30 ms.
            ViewPropertyAnimator animator = view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(staggerEnabled ? (long) items.size() * position : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300);

            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hasAnimated = true;
                }
            });
            animator.start();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind and is skipped.
        if(holder instanceof DivideCarViewHolder) {
            animateItem(holder.itemView, position);
            DivideCarViewHolder viewHolder = (DivideCarViewHolder) holder;
            viewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;//最后一位是Footer
    }

    class DivideCarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView carImage;
        TextView carNameText;//车型名称
        TextView companyNameText;//公司名称
        TextView stationNameText;//网点名称
        TextView priceText;//价格
        TextView hourDayText;//时、日
        TextView carTypeText;//变速器类型//动力类型
        TextView instanceText;//距离
        TextView batteryDistanceText;
        TextView licenceText;


        public DivideCarViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            carImage = (ImageView) itemView.findViewById(R.id.iv_car_pic);
            carNameText = (TextView) itemView.findViewById(R.id.tv_car_name);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            stationNameText = (TextView) itemView.findViewById(R.id.tv_station_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            hourDayText = (TextView) itemView.findViewById(R.id.tv_hour_day);
            carTypeText = (TextView) itemView.findViewById(R.id.tv_car_type);
            instanceText = (TextView) itemView.findViewById(R.id.tv_instance);
            batteryDistanceText = (TextView) itemView.findViewById(R.id.tv_battery_distance);
            licenceText = (TextView) itemView.findViewById(R.id.tv_licence);
        }

        public void bind(int position) {

            // Reads the row's bean by adapter position; the footer position never reaches here, so
            // the index always lies inside the list.
            final DivideCarBean bean = items.get(position);
            // 填充数据
            Glide.with(context).load(items.get(position).carPic).centerCrop().placeholder(R.drawable.car_default).into(carImage);
            carNameText.setText(items.get(position).carName);
            companyNameText.setText(items.get(position).companyName);
            stationNameText.setText(items.get(position).stationName);
            priceText.setText("¥" + items.get(position).price);
            String rentType = "";
            // Price type "0" gives the hourly suffix "/时" and "1" the daily suffix "/日"; any other
            // value leaves the suffix empty.
            if (items.get(position).priceType.equals("0")) {
                rentType = "/时";
            } else if (items.get(position).priceType.equals("1")) {
                rentType = "/日";
            }
            // For the company codes AppHelper flags, a row with no regionalId shows a
            // struck-through reference price, and the price is redrawn with a smaller currency
            // sign.
            if (AppHelper.isStrikePriceComCode(context) || AppHelper.isStrikePriceAltComCode(context) ) {
                if(StringUtil.isEmpty(bean.regionalId)){
                    String price = "¥20" + rentType;
                    SpannableString span = new SpannableString(price);
                    StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                    // The span covers characters 0 to 2, i.e. "¥20", so in "¥20/日" only the suffix
                    // stays unstruck.
                    span.setSpan(strikethroughSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    hourDayText.setText(span);
                }else{
                    hourDayText.setText(rentType);
                }
                // Replaces the plain price text set earlier in this method.
                priceText.setText(Html.fromHtml("<small>¥</small>" + items.get(position).price));
            } else {
                hourDayText.setText(rentType);
            }
            if (!comboId.equals("")) {
                hourDayText.setVisibility(View.GONE);
                // Edits the price view's own layout params in place and sets them back, so the
                // rule stays on the recycled view.
                itemLayoutParams = (RelativeLayout.LayoutParams) priceText.getLayoutParams();
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                priceText.setLayoutParams(itemLayoutParams);
            }
            String transmission = items.get(position).transmission;
            String power = items.get(position).power;
            //燃油车
            if (power.equals("0")) {
                batteryDistanceText.setVisibility(View.VISIBLE);
                // Transmission "1" is shown as automatic and "0" as manual.
                if (transmission.equals("1")) {
                    carTypeText.setText("自/油");
                } else if (transmission.equals("0")) {
                    carTypeText.setText("手/油");
                }
                // Remaining range takes precedence; the fuel percentage is used only when range is
                // null or empty, and the line is hidden when both are.
                if ("".equals(items.get(position).mileLeft) || items.get(position).mileLeft == null) {
                    if ("".equals(items.get(position).fuelPercentage) || items.get(position).fuelPercentage == null) {
                        batteryDistanceText.setVisibility(View.GONE);
                    } else {
                        // A "%" is appended only when missing, so "80" and "80%" both show as
                        // "油量80%".
                        if(items.get(position).fuelPercentage.contains("%")){
                            batteryDistanceText.setText("油量"+ items.get(position).fuelPercentage);
                        }else{
                            batteryDistanceText.setText("油量"+ items.get(position).fuelPercentage + "%");
                        }
                    }
                } else {
                    batteryDistanceText.setText(  "续航"+items.get(position).mileLeft);
                }
                //纯电动
            } else if (power.equals("1")) {
                carTypeText.setText("自/电");
                batteryDistanceText.setVisibility(View.VISIBLE);
                // Same fallback as fuel: electric range first, then percent with "%" added if
                // absent, else the line is hidden.
                if ("".equals(items.get(position).electricVolume) || items.get(position).electricVolume == null) {
                    if ("".equals(items.get(position).electricPercent) || items.get(position).electricPercent == null) {
                        batteryDistanceText.setVisibility(View.GONE);
                    } else {
                        if(items.get(position).electricPercent.contains("%")){
                            batteryDistanceText.setText("电量"+ items.get(position).electricPercent);
                        }else {
                            batteryDistanceText.setText("电量"+ items.get(position).electricPercent + "%");
                        }
                    }
                } else {
                    batteryDistanceText.setText("续航"+items.get(position).electricVolume);
                }
            }
            instanceText.setText(items.get(position).distance);
            String license = MyApplication.formatLicense(items.get(position).license);
            licenceText.setText(license);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the clicked view and the holder's position to the listener; a null
                // listener ignores clicks.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }



}

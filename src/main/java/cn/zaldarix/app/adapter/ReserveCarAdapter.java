/*
 * Shows a paged list of rentable car models followed by a footer row, and slides newly reached
 * rows up into view. Each car row shows a picture loaded through Glide, the model name, company,
 * store, price with its period unit, a transmission/power tag and the distance. Clicks go to the
 * listener. The footer is always the last position. It is created showing loading and is later
 * switched by showLoading, showLoadMore, showNoMore or hideFooter.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReserveCarBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ReserveCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener listener;
    private List<ReserveCarBean> cars;
    private LinearLayout loadingLayout;// 加载中图标
    private TextView footerText; // 无更多车辆信息的text
    private TextView errorText; // 加载失败
    /**
     * Becomes true when any item animation finishes. From then on, animateItem does nothing.
     */
    private boolean animated = false;
    /**
     * Highest position animated so far. A row animates only when it is past this, so each position
     * animates at most once and only while scrolling down.
     */
    private int lastAnimatedPosition = -1;
    /**
     * When true, the start delay grows with the position. When false, every row starts at once.
     */
    private boolean animateEnabled = true;

    /**
     * 构造器，传入上下文和条目点击监听器。
     *
     * @param context  Context
     */
    public ReserveCarAdapter(Context context, OnItemClickListener mListener) {
        this.context = context;
        this.listener = mListener;
        cars = new ArrayList<>();
    }

    public List<ReserveCarBean> getCars() {
        return cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View m = LayoutInflater.from(context).inflate(R.layout.reserve_item, parent, false);
            holder = new CarViewHolder(m);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // The footer views are stored in fields for the show/hide methods. The fields are null
            // until this holder exists, so those methods need the footer created first.
            footerText = (TextView) view.findViewById(R.id.tv_info);
            loadingLayout = (LinearLayout) view.findViewById(R.id.loading);
            errorText = (TextView) view.findViewById(R.id.tv_err);
            // A newly created footer always starts in the loading state, with the other two texts
            // hidden.
            showLoading();
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    // 显示加载中
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    // 显示上拉加载更多
    public void showLoadMore() {
        loadingLayout.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText("上拉加载更多车辆");
        errorText.setVisibility(View.GONE);
    }

    // 显示没有更多的车辆信息
    public void showNoMore() {
        loadingLayout.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText("没有更多车型信息");
        errorText.setVisibility(View.GONE);
    }

    public void hideFooter() {
        loadingLayout.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. For example, 8 cars give 9 rows, and position 8 gets
        // type 1.
        return (position + 1 == getItemCount()) ? 1 : 0;
    }

    private void animateItem(View view, int position) {
        // Once the first animation has ended, binding stops animating, so rows reached later
        // appear in place.
        if (!animated) {
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                // Each row starts 140 px lower and fully transparent. It then moves up to its
                // place and fades in over 300 ms on a decelerating curve.
                view.setTranslationY(140);
                view.setAlpha(0.f);
                // The delay in ms is the car count times the position. For example, 10 cars and
                // position 3 give 30 ms, so the first rows on screen appear one after another.
                view.animate()
                        .translationY(0).alpha(1.f)
                        .setStartDelay(animateEnabled ? ((long) cars.size() * position) : 0)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Set by the first animation to end. Animations already started
                                // keep running.
                                animated = true;
                            }
                        })
                        .start();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof CarViewHolder) {
            // Only car rows animate, never the footer, and the animation is set up before the
            // row's data is bound.
            animateItem(viewHolder.itemView, i);
            ((CarViewHolder) viewHolder).bind(i);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty car list still shows the footer at position 0.
        return cars.size() + 1;
    }

    class CarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView pictureImage; // 车型图片
        TextView carNameText; // 车型名称
        TextView companyNameText; // 企业名称
        TextView stationNameText; // 门店名称
        TextView priceText; // 价格
        TextView hourDayText; // 价格单位
        TextView carTypeText; // 车的变速类型和动力类型
        TextView instanceText; // 距离

        public CarViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            pictureImage = (ImageView) itemView.findViewById(R.id.iv_car_pic);
            carNameText = (TextView) itemView.findViewById(R.id.tv_car_name);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            stationNameText = (TextView) itemView.findViewById(R.id.tv_station_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            hourDayText = (TextView) itemView.findViewById(R.id.tv_hour_day);
            carTypeText = (TextView) itemView.findViewById(R.id.tv_car_type);
            instanceText = (TextView) itemView.findViewById(R.id.tv_instance);
        }

        public void bind(int position) {
            // Glide center-crops the picture into the image view and shows car_default until the
            // picture is loaded.
            Glide.with(context).load(cars.get(position).carTypePic).centerCrop().placeholder(R.drawable.car_default).into(pictureImage);
            carNameText.setText(cars.get(position).carTypeName);
            companyNameText.setText(cars.get(position).companyName);
            stationNameText.setText(cars.get(position).storeName);
            // The price string is shown as it is after the currency sign, with no number
            // formatting.
            priceText.setText("￥" + cars.get(position).price);
            // priceType values "2" to "6" map to the day, month, quarter, half-year and year
            // units. Any other value leaves the unit text as it was, and a null priceType throws.
            if (cars.get(position).priceType.equals("2")) {
                hourDayText.setText("/日");
            } else if (cars.get(position).priceType.equals("3")) {
                hourDayText.setText("/月");
            } else if (cars.get(position).priceType.equals("4")) {
                hourDayText.setText("/季");
            } else if (cars.get(position).priceType.equals("5")) {
                hourDayText.setText("/半年");
            } else if (cars.get(position).priceType.equals("6")) {
                hourDayText.setText("/年");
            }
            String transmission = cars.get(position).transmission;
            String power = cars.get(position).power;
            // Power "0" with transmission "1" shows automatic/fuel, and with "0" shows
            // manual/fuel. Power "1" shows automatic/electric whatever the transmission is. Other
            // combinations leave the text as it was, and a null power or transmission throws.
            if (power.equals("0")) {
                if (transmission.equals("1")) {
                    carTypeText.setText("自/油");
                } else if (transmission.equals("0")) {
                    carTypeText.setText("手/油");
                }
            } else if (power.equals("1")) {
                carTypeText.setText("自/电");
            }
            instanceText.setText(cars.get(position).distance);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read when the click happens, so a recycled holder reports the
                // row it currently shows.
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

/*
 * Lists coupons for the user to choose from, one choose_coupon_item row for each CouponListBean.
 * The row whose userCouponId equals the couponId given at construction is marked as selected. bind
 * styles a row in three passes. First, status sets the text colours and a status icon through
 * applyStyle. Next, type sets the label and which amount and notice views show. Last, the date,
 * face amount and threshold texts are written. Callers fill the list returned by getCoupons, and a
 * tap on a row passes the holder's position to the listener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CouponListBean;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<CouponListBean> coupons;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Id of the coupon shown as selected. bind calls equals on it for every row, so it must not be
     * null.
     */
    private String couponId = "";

    public ChooseCouponAdapter(Context context, String couponId, OnItemClickListener mListener) {
        this.context = context;
        this.couponId = couponId;
        listener = mListener;
        coupons = new ArrayList<>();
    }

    /**
     * Returns the live list. Callers change it directly and must notify the RecyclerView
     * themselves.
     */
    public List<CouponListBean> getCoupons() {
        return coupons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_coupon_item,parent,false);
        ChooseCouponViewHolder couponViewHolder = new ChooseCouponViewHolder(view);
        return couponViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChooseCouponViewHolder) {
            ((ChooseCouponViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class ChooseCouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ChooseCouponViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            background = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            zeView = (TextView) itemView.findViewById(R.id.tv_ze);
            noticeView = (TextView) itemView.findViewById(R.id.tv_notice);
            couponView = (TextView) itemView.findViewById(R.id.tv_coupon);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_used_or_overdue);
            only2payView = (TextView) itemView.findViewById(R.id.tv_only2pay);
            notice2View = (TextView) itemView.findViewById(R.id.tv_notice2);
        }

        ImageView statusIcon;
        LinearLayout background;
        TextView unitView;
        TextView priceView;
        TextView zeView;
        TextView noticeView;
        TextView couponView;
        TextView dateView;
        TextView only2payView;
        TextView notice2View;

        public void bind(int position) {
            CouponListBean couponListBean = coupons.get(position);
            // Both backgrounds are set explicitly, so a reused row drops a previous selection.
            if (couponId.equals(couponListBean.userCouponId)) {
                background.setBackgroundResource(R.drawable.item_coupon_bg_selected);
            } else {
                background.setBackgroundResource(R.drawable.item_coupon_bg_noselected);
            }

            // Status "0" uses active colours, and "1", "2" and "3" are greyed out. Any other
            // unmatched status keeps the previous coupon's colours and icon on a recycled row.
            switch (couponListBean.status) {
                case "0":
                    applyStyle("#FF8341", "#333333", "#666666","0",unitView,priceView,zeView,noticeView,couponView,dateView,statusIcon,only2payView,notice2View);
                    break;
                case "1":
                    applyStyle("#999999", "#999999", "#999999","1",unitView,priceView,zeView,noticeView,couponView,dateView,statusIcon,only2payView,notice2View);
                    break;
                case "2":
                    applyStyle("#999999", "#999999", "#999999","2",unitView,priceView,zeView,noticeView,couponView,dateView,statusIcon,only2payView,notice2View);
                    break;
                case "3":
                    applyStyle("#999999", "#999999", "#999999","3",unitView,priceView,zeView,noticeView,couponView,dateView,statusIcon,only2payView,notice2View);
                    break;
            }
            // Each type sets the visibility of every view it changes, because holders are reused.
            switch (couponListBean.type) {
                case "0":
                    couponView.setText("现金券");
                    noticeView.setVisibility(View.VISIBLE);
                    unitView.setVisibility(View.VISIBLE);
                    zeView.setVisibility(View.GONE);
                    only2payView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.GONE);
                    break;
                // For a discount coupon, the cap line shows only when maxDeduction is non-empty
                // and not "0". A value of "50" gives "最高抵扣50元", while "0" or empty hides the line.
                case "1":
                    couponView.setText("折扣券");
                    unitView.setVisibility(View.GONE);
                    zeView.setVisibility(View.VISIBLE);
                    only2payView.setVisibility(View.GONE);
                    noticeView.setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(couponListBean.maxDeduction)) {
                        if (!couponListBean.maxDeduction.equals("0")) {
                            notice2View.setVisibility(View.VISIBLE);
                            notice2View.setText("最高抵扣" + couponListBean.maxDeduction + "元");
                        } else {
                            notice2View.setVisibility(View.GONE);
                        }
                    }else {
                        notice2View.setVisibility(View.GONE);
                    }
                    break;
                case "2":
                    couponView.setText("租金券");
                    noticeView.setVisibility(View.VISIBLE);
                    unitView.setVisibility(View.VISIBLE);
                    zeView.setVisibility(View.GONE);
                    only2payView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.GONE);
                    break;
                // Type "3" hides the threshold line and uses notice2View instead for the hours
                // text built from restrictionOrderMoney. A value of "2" gives "抵2小时用车费".
                case "3":
                    couponView.setText("通乘券");
                    unitView.setVisibility(View.VISIBLE);
                    zeView.setVisibility(View.GONE);
                    only2payView.setVisibility(View.VISIBLE);
                    noticeView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(couponListBean.restrictionOrderMoney)) {
                        notice2View.setText("抵" + couponListBean.restrictionOrderMoney + "小时用车费");
                    } else {
                        notice2View.setText("");
                    }
                    break;
            }
            // Empty fields are cleared, so a recycled row does not keep the previous
            // coupon's date, amount or threshold text.
            if (!StringUtil.isEmpty(coupons.get(position).endDate)) {
                // When appName is present, the date text becomes two lines: the name first, then
                // the expiry text.
                if (!StringUtil.isEmpty(coupons.get(position).appName)) {
                    dateView.setText(coupons.get(position).appName + "\n有效期至" + coupons.get(position).endDate);
                }else {
                    dateView.setText("有效期至" + coupons.get(position).endDate);
                }
            } else {
                dateView.setText("");
            }
            // faceAmount is shown as given. For types "0", "2" and "3" it sits next to unitView,
            // and for type "1" next to zeView.
            if (!StringUtil.isEmpty(couponListBean.faceAmount)) {
                priceView.setText(couponListBean.faceAmount);
            } else {
                priceView.setText("");
            }
            // This text is written for every type, including "3", where noticeView is hidden, so
            // it only shows for the other types.
            if (!StringUtil.isEmpty(couponListBean.restrictionOrderMoney)) {
                noticeView.setText("满" + couponListBean.restrictionOrderMoney + "使用");
            } else {
                noticeView.setText("");
            }
        }

        @Override
        public void onClick(View view) {
            // With no listener, the tap is ignored. getPosition gives the holder's current
            // position.
            if (listener != null) {
                listener.onItemClick(view, getPosition());
            }
        }
    }

    /**
     * color1 goes to the unit, price, zeView and both notice texts, color2 to the coupon type
     * label, and color3 to the date. Color.parseColor throws IllegalArgumentException on a string
     * it cannot parse, and the callers here pass only #RRGGBB literals.
     */
    private void applyStyle(String color1, String color2, String color3, String status,
                            TextView tv_unit,
                            TextView tv_price,
                            TextView tv_ze,
                            TextView tv_notice,
                            TextView tv_coupon,
                            TextView tv_date,
                            ImageView iv_used_or_overdue,
                            TextView tv_only2pay,
                            TextView tv_notice2) {
        tv_unit.setTextColor(Color.parseColor(color1));
        tv_price.setTextColor(Color.parseColor(color1));
        tv_ze.setTextColor(Color.parseColor(color1));
        tv_notice.setTextColor(Color.parseColor(color1));
        tv_coupon.setTextColor(Color.parseColor(color2));
        tv_date.setTextColor(Color.parseColor(color3));
        tv_only2pay.setTextColor(Color.parseColor(color1));
        tv_notice2.setTextColor(Color.parseColor(color1));
        // Status "0" hides the icon, and "1", "2" and "3" each show it with a different drawable.
        // Any other status leaves the icon as it was.
        switch (status) {
            case "0":
                iv_used_or_overdue.setVisibility(View.GONE);
                break;
            case "1":
                iv_used_or_overdue.setVisibility(View.VISIBLE);
                iv_used_or_overdue.setImageResource(R.drawable.icon_used);
                break;
            case "2":
                iv_used_or_overdue.setVisibility(View.VISIBLE);
                iv_used_or_overdue.setImageResource(R.drawable.icon_overdue);
                break;
            case "3":
                iv_used_or_overdue.setVisibility(View.VISIBLE);
                iv_used_or_overdue.setImageResource(R.drawable.icon_blankout);
                break;
        }
    }
}

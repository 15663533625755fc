/*
 * Shows the user's coupons read-only, one coupon_item row for each CouponListBean, with no
 * selection state and no click handling. bind styles each row in three passes. First, status sets
 * the colours and the status icon through applyStyle. Next, type sets the label and which unit,
 * zeView and notice views are visible. Last, the expiry, face amount and threshold texts are
 * written. Callers fill the list returned by getCoupons.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CouponListBean;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Backing list for every row. getItemCount and bind both read it directly.
     */
    private List<CouponListBean> coupons;
    private Context context;

    public CouponAdapter(Context context) {
        this.context = context;
        coupons = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy. Callers change it directly and must notify the
     * RecyclerView themselves after a change.
     */
    public List<CouponListBean> getCoupons() {
        return coupons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_item,parent,false);
        CouponViewHolder couponViewHolder = new CouponViewHolder(view);
        return couponViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponViewHolder) {
            ((CouponViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {

        /**
         * No click listener is set, so rows do not respond to taps.
         */
        public CouponViewHolder(View itemView) {
            super(itemView);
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
            // Status "0" uses the orange active style. Statuses "1" to "3" share grey text and
            // differ only in the icon that applyStyle chooses. An unmatched status leaves a reused
            // row's colours and icon unchanged.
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
            // Each branch sets the visibility of the views it changes, because holders are reused.
            // noticeView visibility is set for every known type.
            switch (couponListBean.type) {
                case "0":
                    couponView.setText("现金券");
                    noticeView.setVisibility(View.VISIBLE);
                    unitView.setVisibility(View.VISIBLE);
                    zeView.setVisibility(View.GONE);
                    only2payView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.GONE);
                    break;
                // For a discount coupon, zeView replaces unitView. The cap line appears only for a
                // non-empty maxDeduction other than "0", so "30" gives "最高抵扣30元".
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
                // For type "3", the threshold line is hidden and notice2View shows the hours text
                // instead. A restrictionOrderMoney of "3" gives "抵3小时用车费", and an empty value
                // clears the text.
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
                // When appName is non-empty, it goes on its own line above the expiry text.
                // Otherwise only the expiry text is shown.
                if (!StringUtil.isEmpty(coupons.get(position).appName)) {
                    dateView.setText(coupons.get(position).appName + "\n有效期至" + coupons.get(position).endDate);
                }else {
                    dateView.setText("有效期至" + coupons.get(position).endDate);
                }
            } else {
                dateView.setText("");
            }
            // faceAmount is copied as given, with no formatting.
            if (!StringUtil.isEmpty(couponListBean.faceAmount)) {
                priceView.setText(couponListBean.faceAmount);
            } else {
                priceView.setText("");
            }
            // The threshold text is built for every type, even "3", where noticeView was hidden
            // above. A restrictionOrderMoney of "100" gives "满100使用".
            if (!StringUtil.isEmpty(couponListBean.restrictionOrderMoney)) {
                noticeView.setText("满" + couponListBean.restrictionOrderMoney + "使用");
            } else {
                noticeView.setText("");
            }
        }
    }

    /**
     * Colours the row's texts and picks the status icon. color1 goes to the unit, price, zeView,
     * notice and notice2 texts, color2 to the coupon type label, and color3 to the date.
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, and the
     * callers here pass only #RRGGBB literals.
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
        // Status "0" hides the icon, and "1", "2" and "3" each show a different drawable. Any
        // other status leaves the icon as it was.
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

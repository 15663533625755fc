/*
 * Holds the views of one fee-detail item and switches which of them show for each display mode.
 * create inflates the item layout, looks up every field by id through bindViews and appends the
 * item to the given parent, so a holder must come from create before any other method runs.
 * bindByType picks the visible blocks and dashed separators for an order status; its catch-all
 * branch also reads regionalId, so setRegionalId has to be called first. setExpanded and
 * toggleExpanded then open or close shrinkLayout and adjust the separators around it.
 * showBasicOnly and resetToDefault apply fixed visibility sets of their own.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import feezu.wcz_lib.util.StringUtil;

public class OrderSonDetailHolder {

    public TextView orderTypeName;// 类型名称
    public TextView orderPrice;// 费用信息
    public ImageView shrinkIcon;// 收缩图标

    public RelativeLayout sofmpAndDepositLayout;
    public TextView sumPrice;// 总价
    public TextView sumPriceComment;// 总价说明

    public LinearLayout timetableLayout;
    public TextView realGet;// 实际取车时间
    public TextView canUseGetTime;// 可提前取车时间
    public TextView canUsePreReturnTime; // 可推迟还车时间

    public RelativeLayout journeyDistanceLayout; // 行程距离布局
    public TextView journeyDistanceName; // 行程距离名称
    public TextView journeyDistance;// 行程距离

    public RelativeLayout journeyDistanceTimeLayout; // 行驶时长布局
    public TextView journeyDistanceTimeName; // 行驶时长名称
    public TextView journeyDistanceTime;// 行驶时长

    public RelativeLayout realUsedTimeLayout;
    public TextView realUsedTime;// 实际使用时长

    public LinearLayout feeContainer;// 各种费用容器

    public RelativeLayout titleLayout;
    public TextView holdTime;// 还车时间

    public View dashedDeadline; // 虚线
    public View dashedDeadline2; // 虚线
    public View dashedDeadline3; // 虚线
    public View dashedDeadline4; // 虚线
    public View dashedDeadline4Time; // 虚线
    public ExpandableRelativeLayout shrinkLayout; // 可扩展的布局
    public RelativeLayout unpaidInsuranceLayout; // 保险未理赔布局
    public RelativeLayout depositLayout; // 保证金布局
    public TextView depositValue; // 保证金金额
    public TextView unpaidInsuranceValue; // 保险未理赔金额
    public View deadlineAboveExpandable; // 可扩展布局上方的虚线
    public LinearLayout arrearsContainer; // 欠款信息布局

    /**
     * Read only by the catch-all branch of bindByType. Changing it later does not alter visibility
     * that was already applied, so set it before binding.
     */
    public String regionalId = "";

    public void setRegionalId(String regionalId) {
        this.regionalId = regionalId;
    }

    // 只显示基本费用
    public void showBasicOnly() {
        // Shows only the expandable area. Header price, totals, timetable, journey rows, title and
        // all separators are hidden. The icon is INVISIBLE rather than GONE, so it still takes its
        // space in the row. arrearsContainer and feeContainer are not touched and keep their
        // current state.
        shrinkLayout.setVisibility(View.VISIBLE);
        orderPrice.setVisibility(View.GONE);
        shrinkIcon.setVisibility(View.INVISIBLE);
        sofmpAndDepositLayout.setVisibility(View.GONE);
        sumPrice.setVisibility(View.GONE);
        sumPriceComment.setVisibility(View.GONE);
        timetableLayout.setVisibility(View.GONE);
        journeyDistanceLayout.setVisibility(View.GONE);
        journeyDistanceTimeLayout.setVisibility(View.GONE);
        realUsedTimeLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        dashedDeadline.setVisibility(View.GONE);
        dashedDeadline2.setVisibility(View.GONE);
        dashedDeadline3.setVisibility(View.GONE);
        dashedDeadline4.setVisibility(View.GONE);
        dashedDeadline4Time.setVisibility(View.GONE);
        deadlineAboveExpandable.setVisibility(View.GONE);
    }

    /**
     * 进行订单状态上的绑定数据
     *
     * @param type 订单状态
     */
    public void bindByType(Context context, int type) {
        // Arrears are hidden for every type, so a caller that needs them must show them again
        // after this call.
        arrearsContainer.setVisibility(View.GONE);

        // Type 4 puts the price in the header row and hides the totals, timetable, journey rows
        // and the separators below them. dashedDeadline and titleLayout are left as they were.
        if (type == 4) {
            shrinkLayout.setVisibility(View.VISIBLE);
            RotateArrowHelper.getInstance(context).rotateArrow(shrinkIcon, false);
            sofmpAndDepositLayout.setVisibility(View.GONE);
            sumPrice.setVisibility(View.GONE);
            sumPriceComment.setVisibility(View.GONE);
            orderPrice.setVisibility(View.VISIBLE);
            timetableLayout.setVisibility(View.GONE);
            journeyDistanceLayout.setVisibility(View.GONE);
            journeyDistanceTimeLayout.setVisibility(View.GONE);
            realUsedTimeLayout.setVisibility(View.GONE);
            dashedDeadline2.setVisibility(View.GONE);
            dashedDeadline3.setVisibility(View.GONE);
            dashedDeadline4.setVisibility(View.GONE);
            dashedDeadline4Time.setVisibility(View.GONE);
            deadlineAboveExpandable.setVisibility(View.GONE);
        } else if (type == 5) {
            // Type 5 is the only branch that calls the arrow helper with true. It shows the
            // total-price block in place of the header price and keeps separators 4 and 4Time
            // visible.
            shrinkLayout.setVisibility(View.VISIBLE);
            RotateArrowHelper.getInstance(context).rotateArrow(shrinkIcon, true);
            sofmpAndDepositLayout.setVisibility(View.VISIBLE);
            sumPrice.setVisibility(View.VISIBLE);
            sumPriceComment.setVisibility(View.VISIBLE);
            orderPrice.setVisibility(View.GONE);
            timetableLayout.setVisibility(View.GONE);
            journeyDistanceLayout.setVisibility(View.GONE);
            journeyDistanceTimeLayout.setVisibility(View.GONE);
            realUsedTimeLayout.setVisibility(View.GONE);
            dashedDeadline.setVisibility(View.GONE);
            dashedDeadline2.setVisibility(View.GONE);
            dashedDeadline3.setVisibility(View.GONE);
            dashedDeadline4.setVisibility(View.VISIBLE);
            dashedDeadline4Time.setVisibility(View.VISIBLE);
            deadlineAboveExpandable.setVisibility(View.GONE);
        } else {
            // Every other type shows the timetable and journey distance. regionalId then chooses
            // between two rows. For example, with regionalId "" the real used time row shows,
            // while the driving duration row and its separator dashedDeadline4Time are hidden. A
            // non-empty id reverses this.
            shrinkLayout.setVisibility(View.VISIBLE);
            RotateArrowHelper.getInstance(context).rotateArrow(shrinkIcon, false);
            sofmpAndDepositLayout.setVisibility(View.GONE);
            sumPrice.setVisibility(View.GONE);
            sumPriceComment.setVisibility(View.GONE);
            orderPrice.setVisibility(View.VISIBLE);
            timetableLayout.setVisibility(View.VISIBLE);
            journeyDistanceLayout.setVisibility(View.VISIBLE);
            // 区域id不为空时显示行驶时长
            if (!StringUtil.isEmpty(regionalId)) {
                realUsedTimeLayout.setVisibility(View.GONE);
                journeyDistanceTimeLayout.setVisibility(View.VISIBLE);
                dashedDeadline4Time.setVisibility(View.VISIBLE);
            } else {
                realUsedTimeLayout.setVisibility(View.VISIBLE);
                journeyDistanceTimeLayout.setVisibility(View.GONE);
                dashedDeadline4Time.setVisibility(View.GONE);
            }
            dashedDeadline2.setVisibility(View.VISIBLE);
            dashedDeadline3.setVisibility(View.VISIBLE);
            dashedDeadline4.setVisibility(View.VISIBLE);
            deadlineAboveExpandable.setVisibility(View.VISIBLE);
        }
    }

    // 展开或收起扩展布局
    public void toggleExpanded(boolean hasExpend) {
        // Same as setExpanded with isTotalFee false, so the separator above the expandable area
        // shows only while it is collapsed.
        setExpanded(hasExpend, false);
    }

    /**
     * Expanding shows dashedDeadline4 and dashedDeadline4Time, and collapsing hides both. This
     * overrides whatever bindByType chose for them, including a dashedDeadline4Time it had hidden
     * for an empty regionalId. With isTotalFee true the separator above is always hidden. For
     * example, setExpanded(false, false) collapses the area and hides both separators, but shows
     * deadlineAboveExpandable.
     */
    public void setExpanded(boolean hasExpend, boolean isTotalFee) {
        if (hasExpend) {
            shrinkLayout.expand();
            dashedDeadline4.setVisibility(View.VISIBLE);
            dashedDeadline4Time.setVisibility(View.VISIBLE);
        } else {
            shrinkLayout.collapse();
            dashedDeadline4.setVisibility(View.GONE);
            dashedDeadline4Time.setVisibility(View.GONE);
        }

        if (!isTotalFee) {
            if (hasExpend) {
                deadlineAboveExpandable.setVisibility(View.GONE);
            } else {
                deadlineAboveExpandable.setVisibility(View.VISIBLE);
            }
        } else {
            deadlineAboveExpandable.setVisibility(View.GONE);
        }
    }

    // 还原为默认状态
    public void resetToDefault(Context context) {
        // Brings back the header price and timetable and hides the journey rows, totals, arrears
        // and every dashed separator except the one above the expandable area.
        shrinkLayout.setVisibility(View.VISIBLE);
        orderPrice.setVisibility(View.VISIBLE);
        shrinkIcon.setVisibility(View.INVISIBLE);
        // The cast requires the icon's parent to be a RelativeLayout. Width and right margin 0
        // make the invisible icon take no room, and no other method here gives the width back.
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) shrinkIcon.getLayoutParams();
        params.width = 0;
        params.rightMargin = 0;
        shrinkIcon.setLayoutParams(params);
        RotateArrowHelper.getInstance(context).rotateArrow(shrinkIcon, false);
        sofmpAndDepositLayout.setVisibility(View.GONE);
        sumPrice.setVisibility(View.GONE);
        sumPriceComment.setVisibility(View.GONE);
        timetableLayout.setVisibility(View.VISIBLE);
        journeyDistanceLayout.setVisibility(View.GONE);
        journeyDistanceTimeLayout.setVisibility(View.GONE);
        realUsedTimeLayout.setVisibility(View.GONE);
        dashedDeadline.setVisibility(View.GONE);
        dashedDeadline2.setVisibility(View.GONE);
        dashedDeadline3.setVisibility(View.GONE);
        dashedDeadline4.setVisibility(View.GONE);
        dashedDeadline4Time.setVisibility(View.GONE);
        deadlineAboveExpandable.setVisibility(View.VISIBLE);

        arrearsContainer.setVisibility(View.GONE);
    }

    // 绑定对应控件
    private void bindViews(View view) {
        // Each id must exist in the layout that create inflates, since the visibility methods call
        // into these fields directly.
        orderTypeName = ViewUtils.findView(view, R.id.tv_order_typename);
        orderPrice = ViewUtils.findView(view, R.id.tv_order_price);
        shrinkIcon = ViewUtils.findView(view, R.id.iv_order_shrink);
        sumPrice = ViewUtils.findView(view, R.id.tv_sum_price);
        sumPriceComment = ViewUtils.findView(view, R.id.tv_sum_price_comment);

        timetableLayout = ViewUtils.findView(view, R.id.ll_timetable);
        realGet = ViewUtils.findView(view, R.id.tv_real_get);
        canUseGetTime = ViewUtils.findView(view, R.id.tv_canuse_get_time);
        canUsePreReturnTime = ViewUtils.findView(view, R.id.tv_canuse_pre_return_time);

        journeyDistanceLayout = ViewUtils.findView(view, R.id.rl_journey_distance);
        journeyDistanceTimeLayout = ViewUtils.findView(view, R.id.rl_journey_distance_time);
        journeyDistance = ViewUtils.findView(view, R.id.tv_journey_distance);
        journeyDistanceTime = ViewUtils.findView(view, R.id.tv_journey_distance_time);

        realUsedTimeLayout = ViewUtils.findView(view, R.id.rl_real_used_time);
        realUsedTime = ViewUtils.findView(view, R.id.tv_real_used_time);

        feeContainer = ViewUtils.findView(view, R.id.ll_fee_container);

        titleLayout = ViewUtils.findView(view, R.id.rl_title_item);
        holdTime = ViewUtils.findView(view, R.id.tv_hold_time);
        dashedDeadline = ViewUtils.findView(view, R.id.dashed_deadline);
        dashedDeadline2 = ViewUtils.findView(view, R.id.dashed_deadline2);
        dashedDeadline3 = ViewUtils.findView(view, R.id.dashed_deadline3);
        dashedDeadline4 = ViewUtils.findView(view, R.id.dashed_deadline4);
        dashedDeadline4Time = ViewUtils.findView(view, R.id.dashed_deadline4_time);
        shrinkLayout = ViewUtils.findView(view, R.id.ll_shrink);

        unpaidInsuranceLayout = ViewUtils.findView(view, R.id.rl_bujimianpei);
        unpaidInsuranceValue = ViewUtils.findView(view, R.id.tv_bujimianpei_value);

        depositLayout = ViewUtils.findView(view, R.id.rl_deposit);
        depositValue = ViewUtils.findView(view, R.id.tv_deposit_value);

        sofmpAndDepositLayout = ViewUtils.findView(view, R.id.rl_sofmp_and_deposit);
        deadlineAboveExpandable = ViewUtils.findView(view, R.id.deadline_above_expandable);

        arrearsContainer = ViewUtils.findView(view, R.id.ll_container_arrears);

        journeyDistanceName = ViewUtils.findView(view, R.id.tv_name_journey_distance);
        journeyDistanceTimeName = ViewUtils.findView(view, R.id.tv_name_journey_distance_time);
    }

    public static OrderSonDetailHolder create(Context context, LinearLayout parent) {
        // With a null root the layout's root layout_ attributes are not applied, so addView gives
        // the item the parent's default params. Each call appends one new item at the end of the
        // parent.
        View view = View.inflate(context, R.layout.layout_order_son_detail_item2, null);
        OrderSonDetailHolder holder = new OrderSonDetailHolder();
        holder.bindViews(view);
        parent.addView(view);
        return holder;
    }
}

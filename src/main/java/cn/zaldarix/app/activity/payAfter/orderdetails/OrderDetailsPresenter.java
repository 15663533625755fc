/*
 * Presenter for the order detail screen: each public method shows the view's loading state, makes
 * one request through a single OrderProxy, hides loading in the callbacks and hands parsed results
 * to the view. updateOrderStatus first fetches the server time and compares it with the pick-up
 * time, either to set the cancel button's visibility or to start the cancel flow by loading cancel
 * reasons. Cancelling is two chained requests, the cancel itself and then a reason submission, and
 * the view's onCancelSuccess is called only after the second succeeds. The constructor registers
 * this presenter with the view, so both sides hold each other.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.content.Context;

import cn.zaldarix.app.data.remote.OrderProxy;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailsPresenter implements OrderDetailsContract.Presenter{

    private OrderDetailsContract.View view;
    private Context context;
    private OrderProxy orderApi;

    /**
     * The view receives this presenter during construction, so it must already be able to accept
     * setPresenter; the proxy is created once and reused by every request below.
     */
    public OrderDetailsPresenter(Context mContext, OrderDetailsContract.View orderDetailsView){
        this.context = mContext;
        this.view = orderDetailsView;
        view.setPresenter(this);
        orderApi = new OrderProxy();
    }

    @Override
    public void release() {

    }

    @Override
    public void loadOrderDetail(String orderId) {
        view.showLoading();
        // A non-empty body is parsed into an OrderDetailBean and passed to the view; an empty body
        // or any error only hides loading and shows nothing else.
        orderApi.getOrderDetails(context, orderId, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                if(!StringUtil.isEmpty(data)){
                    OrderDetailBean detailBean = JsonUtil.fromJson(data, OrderDetailBean.class);
                    view.showOrderDetails(detailBean);
                }
            }

            @Override
            public void onError(String code, String msg) {
                view.hideLoading();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void updateOrderStatus(final int flag, final String  pickCarDate, final String orderId) {
        view.showLoading();
        orderApi.getServerTime(context, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                if(!StringUtil.isEmpty(data)){
                    // The comparison uses the server's time, not the device clock, and both
                    // strings are parsed to minute precision with the same pattern.
                    Date nowDate = DateUtils.parse(data,"yyyy-MM-dd HH:mm");
                    Date takeDate = DateUtils.parse(pickCarDate,"yyyy-MM-dd HH:mm");
                    if(0 == flag) {//展示时间
                        updateTimeStatus(nowDate, takeDate);
                    }else if(1 == flag){//取消订单
                        cancelOrderIfAllowed(nowDate, takeDate, orderId);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                view.hideLoading();
            }
        });
    }

    private void updateTimeStatus(Date nowDate, Date takeDate) {
        // The test is strict, so the exact pick-up minute already counts as reached: with both
        // times at 10:30 the view gets 8, and it gets 0 only while the server time is earlier,
        // such as 10:29.
        if (nowDate.getTime() < takeDate.getTime()) {
            //未到提车时间
            view.setCancelButtonVisible(0);
        } else {
            view.setCancelButtonVisible(8);
        }
    }

    private void cancelOrderIfAllowed(Date nowDate, Date takeDate, final String orderId) {
        // The same strict rule decides cancelling; the reason list request that follows does not
        // show a loading state of its own.
        if (nowDate.getTime() < takeDate.getTime()) {//未到提车时间
            loadEvaluates(orderId);
        } else {
            // 已到提车时间，不给取消
            view.showCannotCancel();
        }
    }

    /**
     * Builds the reason texts in server order and appends one fixed catch-all entry last, so a
     * non-empty reply always yields at least one choice; errors are ignored with no message.
     */
    private void loadEvaluates(String orderId){
        orderApi.getCancelReasons(context, orderId, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                if(!StringUtil.isEmpty(data)){
                    List<EvaluateBean> evaluates = JsonUtil.parseArray(data, EvaluateBean[].class);
                    DebugLog.logInfo("evaluates",evaluates.toString());
                    List<String> list = new ArrayList<String>();
                    // For example, two parsed EvaluateBeans give a list of three strings: their
                    // two contents followed by the fixed entry.
                    for(int i = 0; i < evaluates.size(); i++){
                        list.add(evaluates.get(i).content);
                    }
                    list.add("其他原因");
                    view.showCancelReasons(list);
                }
            }

            @Override
            public void onError(String code, String msg) {
            }

            @Override
            public void onVolleyError(VolleyError err) {
            }
        });
    }

    @Override
    public void cancelOrder(final OrderDetailBean orderDetailBean, final String content) {
        view.showLoading();
        orderApi.cancelOrder(context, orderDetailBean.orderId, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                view.showMessage("取消订单成功");
                submitCancelReason(orderDetailBean, content);
            }

            @Override
            public void onError(String code, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    /**
     * Sends the chosen reason as an evaluation with type "1", the content passed through
     * StringUtil.encode and the order id and number identifying the order; on failure only the
     * message is shown, although the cancel request has already succeeded.
     */
    private void submitCancelReason(OrderDetailBean orderDetailBean, String content) {
        view.showLoading();

        Map<String, String> params = new HashMap<String, String>();
        params.put("content", StringUtil.encode(content));
        params.put("type", "1");
        params.put("orderId", orderDetailBean.orderId);
        params.put("orderNumber", orderDetailBean.orderNumber);

        orderApi.submitEvaluate(context, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                view.onCancelSuccess();
            }

            @Override
            public void onError(String code, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void loadStations(String carId) {
        view.showLoading();
        // The body is parsed only to check that at least one station exists; the view receives the
        // raw JSON string, and an empty list or body just hides loading.
        orderApi.getStations(context, carId, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                if(!StringUtil.isEmpty(data)){
                    List<StationListBean> stationList = JsonUtil.parseArray(data, StationListBean[].class);
                    if (stationList != null && stationList.size() > 0) {
                        view.showStations(data);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                view.hideLoading();
            }
        });
    }

}

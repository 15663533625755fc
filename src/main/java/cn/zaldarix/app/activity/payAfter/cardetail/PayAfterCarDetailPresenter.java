/*
 * Drives the pay-after car detail screen through the view contract. It loads car details and
 * chooses how prices are shown, fetches return stations for a picker, and submits an order once
 * the user is logged in. Order errors are mapped from server codes to dialogs and navigation. Each
 * request first opens a loading dialog that its callbacks dismiss. The repository is created in
 * the constructor and shared by all three requests.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.data.CarOrderDataSource;
import cn.zaldarix.app.data.remote.CarOrderProxy;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.TakePhotoHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PayAfterCarDetailPresenter implements PayAfterCarDetailContract.Presenter {

    private Context context;
    private PayAfterCarDetailContract.PayAfterCarDetailView view;
    private CarOrderDataSource repository;

    public PayAfterCarDetailPresenter(Context context, PayAfterCarDetailContract.PayAfterCarDetailView view) {
        this.context = context;
        this.view = view;
        // Registering with the view here lets the creator discard the presenter, because the view
        // keeps it.
        view.setPresenter(this);
        repository = new CarOrderProxy();
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void loadCarDetail(String carId, String comboId, String businessType) {
        view.showTipDialog("详情加载中...");
        repository.getCarDetail(carId, comboId, businessType, new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                view.dismissLoading();
                view.setPageVisible(false);
                // The price display is chosen in a fixed order. comboInfo, when present, wins.
                // Otherwise the view's regional id chooses between regional and normal pricing.
                // Car details are shown in every case once data is non-empty.
                if (!StringUtil.isEmpty(data)) {
                    DividCarDetailBean2 bean2 = JsonUtil.fromJson(data, DividCarDetailBean2.class);
                    DividCarDetailBean2.ComboInfo comboInfo = bean2.comboInfo;
                    if (comboInfo != null) {
                        view.showComboPrice(comboInfo);
                    } else {
                        if (view.hasRegionalId()) {
                            view.showRegionalPrice(bean2);
                        } else {
                            view.showNormalPrice(bean2);
                        }
                    }
                    // 显示车辆详情
                    view.showCarDetail(bean2);
                } else {
                    view.showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onError(String code, String msg) {
                view.dismissLoading();
                // Only codes -1 to -5 call setPageVisible(true). Any other code just closes the
                // loading dialog and ignores msg.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                    view.setPageVisible(true);
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                view.dismissLoading();
                // Falls back to a placeholder title, because no detail data arrived to set one.
                view.showToast("网络连接不可用，请稍后重试！");
                // 显示默认标题
                view.setToolbarTitle("未知");
            }
        });
    }

    // 获取还车网点信息
    @Override
    public void loadStationInfo(String carId) {
        view.showTipDialog("获取还车网点信息...");

        repository.getStationList(carId, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                // The picker opens only when the data parses into at least one station, and it
                // gets the raw JSON string, not the parsed list. An empty response only dismisses
                // the loading dialog.
                if (!StringUtil.isEmpty(data)) {
                    List<StationListBean> stationReturnBeans = JsonUtil.parseArray(data, StationListBean[].class);
                    if (stationReturnBeans != null && stationReturnBeans.size() > 0) {
                        view.openStationPicker(data);
                    }
                }
                view.dismissLoading();
            }


            @Override
            public void onError(String code, String msg) {
                view.dismissLoading();
                // A failure with an empty message closes the dialog silently.
                if (!StringUtil.isEmpty(msg)) {
                    view.showToast(msg);
                }
            }

        });
    }

    @Override
    public void onSubmitClick() {
        // Login is judged by the stored "login_user" preference. When it is empty,
        // buildOrderParams is never called.
        String userName = Preferences.getString(context, "login_user", "");
        // 已登录则提交订单
        if (!StringUtil.isEmpty(userName)) {
            submitOrder(view.buildOrderParams());
        } else {
            // 跳转到登录页面
            view.jumpToLogin();
        }
    }

    private void submitOrder(Map<String, String> params) {
        view.showTipDialog("订单提交中...");
        // 提交订单
        repository.createOrder(params, new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                view.dismissLoading();
                // Saved damage photos are deleted and two preference entries are written before
                // navigating, so they happen even when the data is empty.
                TakePhotoHelper.deleteDamageImages();
                Preferences.putString(context, "false", "false");
                Preferences.putString(context, "", "");
                // 跳转到车辆控制页面
                if (!StringUtil.isEmpty(data)) {
                    // The new order id travels to the vehicle control page with toOrderList true.
                    DividOrderBean orderBean = JsonUtil.fromJson(data, DividOrderBean.class);
                    Bundle keyBundle = new Bundle();
                    keyBundle.putString("orderId", orderBean.orderId);
                    keyBundle.putBoolean("toOrderList", true);

                    view.jumpTo(1, VehicleControlActivity2.class, keyBundle);
                } else {
                    view.showToast("网络连接不可用，请稍后重试！");
                }
            }


            @Override
            public void onError(String code, String msg) {
                view.dismissLoading();
                handleOrderError(code, msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                // A network failure only closes the loading dialog and shows no message.
                view.dismissLoading();
            }
        });
    }

    // 对下订单返回的错误做处理
    private void handleOrderError(String code, String msg) {
        // Codes are compared ignoring case. Each known code opens its own dialog. In the
        // two-button dialogs the left listener handles the first button label, and single-button
        // dialogs pass null for the second label and listener. An unknown code with an empty msg
        // shows nothing at all.
        if ("ec00040".equalsIgnoreCase(code)) {
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setContentWithListeners("温馨提示", "您有尚未完结的订单,是否立即查看", "确认", "取消", new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isClear", true);
                    view.jumpTo(1, OrdersManageActivity.class, bundle);
                }
            }, new CommonDialog.RightListener() {
                @Override
                public void onRightClick() {
                    dialog.dismiss();
                }
            });
            dialog.showTips();
        } else if ("ec00081".equalsIgnoreCase(code)) {
            // Unlike ec00040, this code shows the server's own message and offers only the button
            // that opens the order list.
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setContentWithListeners("温馨提示", msg, "确认", null,
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isClear", true);
                            view.jumpTo(1, OrdersManageActivity.class, bundle);
                        }
                    }, null);
            dialog.showTips();
        } else if ("ec00104".equalsIgnoreCase(code)) { // 生成订单错误：ec00104未充值保证金
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setContentWithListeners("温馨提示", "您的账户尚未充值保证金，请先充值保证金。", "充值", "取消", new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                    view.jumpTo(0, BailActivity.class, null);
                }
            }, new CommonDialog.RightListener() {
                @Override
                public void onRightClick() {
                    dialog.dismiss();
                }
            });
            dialog.showTips();
        } else if ("ec00026".equalsIgnoreCase(code)) { // 生成订单失败，ec00026错误码：ec00026资质未审核
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setContentWithListeners("温馨提示", "您的租客信息尚未审核，请先通过资质审核。", "确定", null, new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                    view.jumpTo(0, MimeActivity.class, null);
                }
            }, null);
            dialog.showTips();
        } else if ("ec00028".equalsIgnoreCase(code)) { // ec00028会员停用，不允许操作
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            // Confirming closes the whole page rather than just the dialog.
            dialog.setContentWithListeners("温馨提示", "您的账户已被限制使用，请联系客服人员。", "确定", null, new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                    view.closePage();
                }
            }, null);
            dialog.showTips();
        } else if ("ec00118".equalsIgnoreCase(code)) { // 返回错误ec00118,跳转到"认证","充值"两个界面
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            // Both buttons navigate: the left goes to BailActivity and the right to MimeActivity.
            // Neither simply dismisses.
            dialog.setContentWithListeners("温馨提示", msg, "充值", "认证",
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            dialog.dismiss();
                            view.jumpTo(0, BailActivity.class, null);
                        }
                    }, new CommonDialog.RightListener() {
                        @Override
                        public void onRightClick() {
                            dialog.dismiss();
                            view.jumpTo(1, MimeActivity.class, null);
                        }
                    });
            dialog.showTips();
        } else if ("ec00119".equalsIgnoreCase(code)) {
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setContentWithListeners("温馨提示", msg, "认证", "取消", new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                    view.jumpTo(1, MimeActivity.class, null);
                }
            }, new CommonDialog.RightListener() {
                @Override
                public void onRightClick() {
                    dialog.dismiss();
                }
            });
            dialog.showTips();
        } else if (!StringUtil.isEmpty(msg)) {
            // Any other code with a message shows that message, and confirming closes the page.
            final CommonDialog dialog = new CommonDialog(view.getHostActivity(), false);
            dialog.setContentWithListeners("温馨提示", msg, "确定", null, new CommonDialog.LeftListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismiss();
                    view.closePage();
                }
            }, null);
            dialog.showTips();
        }
    }
}

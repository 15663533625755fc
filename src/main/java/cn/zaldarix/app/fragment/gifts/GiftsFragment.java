/*
 * Shows one campaign's promotional picture and sends a tap on it to the page for that campaign.
 * The host passes a context and a GiftsBean through the setters before onActivityCreated runs.
 * That method reads campaignType to choose the picture, loading popPic with Glide or falling back
 * to a bundled drawable, and then installs the click handler. For types 1 and 5, a logged-in user
 * goes through checkRechargeAndNavigate, which asks the server about recharge and opens the
 * balance or account page. Type 3 opens sharing with the campaign id, type 4 opens MimeActivity,
 * and a logged-out tap on type 1, 3 or 5 opens login.
 */
package cn.zaldarix.app.fragment.gifts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsFragment extends BaseFragment {
    /**
     * Used for Glide, preferences, intents and toasts instead of getActivity(), so setContext must
     * be called before onActivityCreated runs.
     */
    public Context context;
    /**
     * If this is null or has a blank campaignType, the picture gets no handler and only an error
     * is logged.
     */
    private GiftsBean giftBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No views are looked up here; iv_help is found in onActivityCreated, once getView()
        // returns this layout.
        View v = inflater.inflate(R.layout.fragment_gifts, container, false);
        return v;
    }

    // 每一个fragment都拥有context
    public void setContext(Context context) {
        this.context = context;
    }

    // 活动bean;无论是活动1、活动2还是活动3，这些都放在bean里传过来
    public void setGiftBean(GiftsBean giftBean) {
        this.giftBean = giftBean;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // 活动图片
        ImageView iv_help = (ImageView) getView().findViewById(R.id.iv_help);

        // 此对象里有所有该活动的参数
        if (giftBean != null && !StringUtil.isEmpty(giftBean.campaignType)) {
            // 活动1图片
            if (giftBean.campaignType.equals("1")
                || giftBean.campaignType.equals("5")) {
                if (!StringUtil
                    .isEmpty(giftBean.popPic)) { // popPic活动图片的路径
                    // centerCrop fills the ImageView and trims any overflow, so pictures of any
                    // aspect ratio keep the view's size.
                    Glide.with(context)
                        .load(giftBean.popPic)
                        .centerCrop().into(iv_help);
                } else {
                    iv_help.setImageResource(R.drawable.gifts1);
                }
            }
            else if (giftBean.campaignType.equals("3")) { // 活动2图片
                if (!StringUtil.isEmpty(giftBean.popPic)) {
                    Glide.with(context)
                        .load(giftBean.popPic)
                        .centerCrop().into(iv_help);
                } else {
                    iv_help.setImageResource(R.drawable.gifts2);
                }
            } else if (giftBean.campaignType.equals("4")) { // 活动3图片
                if (!StringUtil.isEmpty(giftBean.popPic)) {
                    Glide.with(context)
                        .load(giftBean.popPic)
                        .centerCrop().into(iv_help);
                } else {
                    iv_help.setImageResource(R.drawable.gifts3);
                }
            }
            // 点击事件
            iv_help.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 根据活动类型跳转到活动相应的页面
                    // 活动1页面
                    if (giftBean.campaignType.equals("1")
                        || giftBean.campaignType.equals("5")) {

                        // Login is judged by whether the login_user preference holds a non-empty
                        // value.
                        if (!StringUtil.isEmpty(Preferences.getString(context, "login_user", ""))) {
                            checkRechargeAndNavigate();
                        } else {
                            Intent intent = new Intent(context,
                                LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                    // 活动2页面
                    else if (giftBean.campaignType.equals("3")) {
                        // 进入分享界面,这里判断是否登录成功
                        if (!StringUtil.isEmpty(Preferences.getString(context, "login_user", ""))) {

                            Intent intent = new Intent(context,
                                ShareActivity.class);
                            Bundle bundle = new Bundle();
                            // The extra key must match exactly the one ShareActivity reads.
                            bundle.putString("campaginId",
                                giftBean.campaignId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        // 没有登录，进行登录
                        else {
                            Intent intent = new Intent(context,
                                LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                    // 活动3页面
                    else if (giftBean.campaignType.equals("4")) {
                        // Type 4 needs no login check and opens MimeActivity directly.
                        startActivity(new Intent(context,
                            MimeActivity.class));
                    }
                }
            });
        } else {
            // Only a log entry; the picture shows whatever the layout defines and has no click
            // handler.
            DebugLog.logError("GiftsFragment", "giftBean is null or gitBean.campaignType is empty.");
        }

        // The superclass call comes last, after the picture and listener are set up.
        super.onActivityCreated(savedInstanceState);
    }
    // 检查充值
    private void checkRechargeAndNavigate() {
        // The request is asynchronous, so nothing opens until the callback runs; the null argument
        // sends no extra parameters.
        NetHelper.get(context, ApiUrls.CHECK_RECHARGE_URL, null, new SimpleCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty response body opens nothing.
                if (!StringUtil.isEmpty(result)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        // optBoolean returns false when recharge is absent or cannot be read as a
                        // boolean, so such a reply leads to AccountInfoActivity.
                        boolean replace = json.optBoolean("recharge");
                        if (replace) {
                            Intent intentBala = new Intent(
                                context,
                                BalanceActivity.class);
                            startActivity(intentBala);
                        } else {
                            Intent in = new Intent(context,
                                AccountInfoActivity.class);
                            startActivity(in);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Server errors show msg as a toast only when it is non-empty; code is not used.
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(context, msg);
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {
            }
        });
    }
}

/*
 * Shows the outcome of an authorization check. initViews binds the views, copies score, scoreLine,
 * msg and isSuccess from the fragment arguments, and then sets the status text, description and
 * score dial. The description depends on whether the score reaches scoreLine. The commit button
 * opens PayAfterMapActivity unless AppHelper.isHwComCode returns true, and on every tap it asks
 * AppManager to finish MimeActivity.
 */
package cn.zaldarix.app.activity.zhima;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.views.ZhiMaView;

import feezu.wcz_lib.util.StringUtil;

public class ZhiMaFragment extends MvpBaseFragment {
    @Bind(R.id.zhima_view)
    ZhiMaView zhima_view;
    @Bind(R.id.authorize_tv)
    TextView authorize_tv;
    @Bind(R.id.authorize_desc_tv)
    TextView authorize_desc_tv;
    @Bind(R.id.use_car_commit)
    TextView use_car_commit;
    /**
     * These defaults apply only when no arguments bundle is given. With a bundle, each value is
     * replaced: a missing key yields null for the strings and false for isSuccess.
     */
    private String score = "0";
    private String scoreLine = "0";
    private String message;
    private boolean isSuccess = false;

    public static ZhiMaFragment newInstance(Bundle bundle) {
        ZhiMaFragment zhiMaFragment = new ZhiMaFragment();
        zhiMaFragment.setArguments(bundle);
        return zhiMaFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhi_ma;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        readArguments();
        refreshView();
    }

    private void refreshView() {
        authorize_desc_tv.setText(buildAuthorizeDesc());
        if (isSuccess) {
            authorize_tv.setText("认证成功");
            // On success, an empty score puts 350 on the dial; a non-numeric score makes parseInt
            // throw NumberFormatException.
            zhima_view.setValue(StringUtil.isEmpty(score) ? 350 : Integer.parseInt(score));
        } else {
            authorize_tv.setText("认证失败");
            zhima_view.setValue(0);
        }
    }

    /**
     * 描述信息
     *
     * @return 根据实际情况动态生成描述信息
     */
    private String buildAuthorizeDesc() {
        StringBuilder builder = new StringBuilder();
        if (isSuccess) {
            // Example: score '700' with scoreLine '650' gives the congratulation text, while score
            // '600' with the same line gives '650分以上…'. On failure, any message comes first,
            // followed by a full-width comma, then the threshold text.
            if (!StringUtil.isEmpty(score) && !StringUtil.isEmpty(scoreLine)
                    && Integer.parseInt(score) >= Integer.parseInt(scoreLine)) {
                builder.append("恭喜您获得了免保证金的特权");
            } else {
                builder.append(scoreLine + "分以上才能享受免保证金的特权哟");
            }
        } else {
            builder.append(StringUtil.isEmpty(message) ? "" : message + "，");
            builder.append(scoreLine + "分以上才能享受免保证金的特权哟");
        }
        return builder.toString();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            score = bundle.getString("score");
            scoreLine = bundle.getString("scoreLine");
            message = bundle.getString("msg");
            isSuccess = bundle.getBoolean("isSuccess");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.use_car_commit)
    public void onUseCar() {
        // PayAfterMapActivity replaces the host activity only when isHwComCode is false;
        // MimeActivity is finished on both paths.
        if (!AppHelper.isHwComCode(getContext())) {
            activity.openActivityAndFinish(PayAfterMapActivity.class);
        }
        AppManager.getInstance().finishActivity(MimeActivity.class);
    }

    @OnClick(R.id.zhima_back)
    public void onBack() {
        activity.finish();
    }
}

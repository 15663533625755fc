/*
 * Displays one stored push message, received as a serialized PushMsg under the "msg" extra. Its
 * title and content go into two text views, below a toolbar with a fixed title. Views are bound in
 * initViews and released in onDestroy, and clicks have no effect here.
 */
package cn.zaldarix.app.activity.actmsg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import java.io.Serializable;

public class MsgDetailActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_content)
    TextView mTvContent;
    /**
     * Stays null when the intent carries no "msg" extra. In that case the text views keep whatever
     * the layout gives them.
     */
    private PushMsg msg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        // Binding comes before the setText calls below, which need mTvTitle and mTvContent.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Serializable se = bundle.getSerializable("msg");
                if (se != null) {
                    msg = (PushMsg) se;
                }
            }
        }
        if (msg != null) {
            mTvTitle.setText(msg.getTitle());
            msg.getReceiveDate();
            mTvContent.setText(msg.getContent());
        }
        ToolbarHelper.initToolbar(this, toolbar, R.string.msg_detail);
    }

    @Override
    public void widgetClick(View v) {

    }
}

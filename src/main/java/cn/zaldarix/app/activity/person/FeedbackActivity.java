/*
 * Collects a feedback text and a contact string and sends them to the feedback endpoint. onCreate
 * binds the views, then setupViews wires the toolbar, the click listener, the input filters and a
 * text watcher. The watcher keeps contentValid in step with the content field and recolors the
 * submit button. A click on the button reads both fields only when contentValid is true and passes
 * them to submitFeedback. submitFeedback shows a loading dialog, issues a GET and closes the
 * activity once the server replies with success.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.TimeLimitBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.et_content)
	EditText et_content;
	@Bind(R.id.et_qq_tel_mail)
	EditText et_qq_tel_mail;
	@Bind(R.id.btn_commit_feedback)
	Button btn_commit_feedback;

	/**
	 * Starts false, so the submit button does nothing until the watcher has seen non-empty
	 * content.
	 */
	private boolean contentValid = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding must come before setupViews, which uses the bound fields; onDestroy undoes it.
		ButterKnife.bind(this);
		setupViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_feedback:
			// Taps while the content is empty are ignored without any message.
			if (contentValid) {
				String content = StringUtil.normalize(et_content.getText().toString());
				String contact = StringUtil.normalize(et_qq_tel_mail.getText().toString());
				submitFeedback(content, contact);
			}
			break;

		default:
			break;
		}

	}


	private void setupViews() {
		// 设置toolbar
		ToolbarHelper.initToolbar(this, toolbar, R.string.feed_back);
		// 设置点击监听器
		btn_commit_feedback.setOnClickListener(this);

		// 设置EditText的过滤器
		// 设置Emoji字符过滤
		InputFilter[] emojiFilters = StringUtil.createInputFilters(100);
		// These filters replace any the EditText already had; the contact field below gets its own
		// set, built with 20 instead of 100.
		et_content.setFilters(emojiFilters);
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
		    	// Runs after every edit, deletions included, so clearing the field turns the
		    	// button gray again and blocks submission.
		    	if (!StringUtil.isEmpty(et_content.getText().toString())) {
					contentValid  = true;
					btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_green);
				} else {
					contentValid = false;
					btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_gray);
				}
			}
		});
		// 设置Emoji字符过滤
		InputFilter[] emojiFilters1 = StringUtil.createInputFilters(20);
		et_qq_tel_mail.setFilters(emojiFilters1);
	}

	/**
	 * 提交建议
	 * */
	private void submitFeedback(String content,String contact) {
		final LoadingDialog loadingUtil=new LoadingDialog(this);
		String url = ApiUrls.feedbackUrl;
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("content", content);
		// The contact value is sent under the key phone.
		reqParams.put("phone", contact);
		DebugLog.logInfo("content", content);
		SimpleCallback callback = new SimpleCallback() {
			
			@Override
			public void onSuccess(String data) {
				// The dialog is dismissed first; the hint is shown only when the reply parses to a
				// bean.
				loadingUtil.dismiss();
				TimeLimitBean bean = JsonUtil.fromJson(data,
						TimeLimitBean.class);
				if (bean != null) {
					ToastUtil.showToast(FeedbackActivity.this, bean.hint);
				}
				// The activity closes on any success, even when the reply does not parse and no
				// hint is shown.
				finish();
			}
			
			@Override
			public void onError(String code, String msg) {
				// Errors keep the activity open, so the user can edit the text and submit again.
				ToastUtil.showToast(FeedbackActivity.this, msg);
				loadingUtil.dismiss();
			}

            @Override
            public void onMessage(String msg) {
                ToastUtil.showToast(FeedbackActivity.this, msg);
                loadingUtil.dismiss();;
            }

            @Override
			public void onVolleyError(VolleyError err) {
				loadingUtil.dismiss();;
			}
		};
		// The dialog is shown before the request starts, and each of the four callbacks dismisses
		// it.
		loadingUtil.show();;
		NetHelper.get(this, url, reqParams, callback);
	}

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

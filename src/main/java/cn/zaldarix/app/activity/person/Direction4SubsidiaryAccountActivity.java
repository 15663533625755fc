/*
 * Shows an explanation text passed in by the caller. onCreate binds the views, reads the
 * instructions extra, then sets the toolbar title and renders the text as HTML.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.StringUtil;

/**
 * 附属账户说明
 */

public class Direction4SubsidiaryAccountActivity extends BaseActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.tv_distraction)
	TextView tv_distraction;

	private String instructions = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// Must come before showInstructions, which reads the field that this call sets.
		readIntentData();
		showInstructions();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_direction4_subsidiary_account;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void widgetClick(View v) {

	}
	/**
	 * 读取传入的说明内容
	 */
	private void readIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, and that replaces the empty
			// default.
			instructions = intent.getStringExtra("instructions");
		}
	}
	/**
	 * 展示说明内容
	 */
	private void showInstructions() {
		ToolbarHelper.initToolbar(this, toolbar, R.string.instruction);
		// With no text, the view keeps whatever the layout defines. Otherwise the HTML markup is
		// rendered as styled text.
		if (!StringUtil.isEmpty(instructions)) {
			tv_distraction.setText(Html.fromHtml(instructions));
		}
	}

	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}

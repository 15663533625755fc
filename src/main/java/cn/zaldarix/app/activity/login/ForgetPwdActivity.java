/*
 * Lets a user reset a forgotten password on one screen by entering a phone number, an SMS code and
 * a new password twice. Text watchers cache each field, set the tick or cross icons through
 * updateIcon, and enable the get-code button only for a valid phone number outside a countdown. A
 * successful code request records lastSendTime and starts a once-per-second handler message (what
 * 7) that drives a 60-second countdown; onPause cancels it and onResume restarts it from the
 * static timestamp. Tapping next runs checkInput, then submits the reset and shows a dialog that
 * opens LoginActivity.
 */
package cn.zaldarix.app.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.net.ApiStringCallback;
import cn.zaldarix.app.net.CodeErrorCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.ApiUrls;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {
	private final static Object LOG_TAG = "ForgetPwdActivity";

	private EditText etPhone, etValidCode;
	private Button btnGetValidCode, btnNext;
	private Toolbar toolbar;

	private String phone, validCode, password, repeatPassword;
	private EditText etPwd, etNewPwd;
	private ImageView iv_pwd_new1, iv_pwd_new, iv_phone, iv_valid_code;

	/**
	 * Countdown window in milliseconds (60 000). Both onResume and handler message 7 compare the
	 * time elapsed since lastSendTime against it.
	 */
	private long countdownMillis = 60 * 1000;// 间隔
	/**
	 * Static, so it outlives this activity instance. This lets a recreated screen resume a
	 * countdown that is still running. The value -1 means no countdown is active.
	 */
	private static long lastSendTime = -1;// 上次发送验证码时间
	private static int sendCount = 0;
	private static long pendingTime = -1;

	 // 来自首页时，返回需进入首页
	private boolean fromHomePage = false;
	/**
	 * Message 7 sets this true while ticking and false when the countdown ends; onResume also
	 * clears it. The phone watcher reads it to keep the button disabled during a countdown.
	 */
	private boolean counting = false;//是否处于倒计时

	private static int countdownSeconds = 0;
	/**
	 * Gate checked by requestValidCode. A successful send clears it, and the end of the countdown
	 * in message 7 sets it again.
	 */
	private boolean canRequestCode = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_pwd;
	}


	@Override
	public void initViews() {
		// bindViews must run before setupListeners, because setupListeners dereferences the
		// toolbar and button fields that bindViews assigns.
		readIntentExtras();
		bindViews();
		setupListeners();
	}



	@Override
	public void onBackPressed() {
		if (fromHomePage) {
			openActivityClearTop(this, HomeActivity.class, null);
		} else {
			super.onBackPressed();
		}
	}


	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				fromHomePage = extras.getBoolean("back2homePage", false);
			}
		}
	}

	private void setupListeners() {
		ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.forget_pwd2, new ToolbarHelper.NavigationListener() {
			@Override
			public void onNavigationBack() {
				if (fromHomePage) {
					openActivityClearTop(ForgetPwdActivity.this, HomeActivity.class, null);
				} else {
					finish();
				}
			}
		});

		btnGetValidCode.setOnClickListener(this);
		// Starts disabled. The phone watcher enables it once the typed number passes isPhoneValid.
		btnGetValidCode.setEnabled(false);

		btnNext.setOnClickListener(this);
	}


	private void bindViews() {
		toolbar = findView(R.id.toolbar);

		etPhone = findView(R.id.et_phone);
		etValidCode = findView(R.id.et_valid_code);
		btnGetValidCode = findView(R.id.btn_get_valid_code);
		btnNext = findView(R.id.btn_next);

		iv_phone = findView(R.id.iv_phone);
		iv_valid_code = findView(R.id.iv_valid_code);
		etPwd = findView(R.id.et_pwd);
        etNewPwd = findView(R.id.et_newpwd);
        iv_pwd_new = findView(R.id.iv_pwd_new);
        iv_pwd_new1 = findView(R.id.iv_pwd_new1);

		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phone = s.toString();
				// updateIcon returns true only for a valid, non-empty number. Even then, the
				// button stays disabled while counting is true, so typing cannot reopen it
				// mid-countdown.
				boolean showRight = updateIcon(s, StringUtil.isPhoneValid(s.toString()), iv_phone);
				if (showRight) {
					btnGetValidCode.setEnabled(true);
					if (!counting) {
						btnGetValidCode.setEnabled(true);
					} else {
						btnGetValidCode.setEnabled(false);
					}
				} else {
					btnGetValidCode.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etValidCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				validCode = s.toString();
				updateIcon(s, StringUtil.isValidCode(s.toString()), iv_valid_code);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                updateIcon(s, StringUtil.isGroupPassword(s.toString()), iv_pwd_new);

                // When both entries are non-empty and equal, both icons get the tick image but
                // stay invisible. This hides any cross shown earlier.
                if (!StringUtil.isEmpty(password)&&!StringUtil.isEmpty(repeatPassword)&&password.equals(repeatPassword)){
                    //密码一致
                    iv_pwd_new1.setImageResource(R.drawable.icon_answer_right);
                    iv_pwd_new1.setVisibility(View.INVISIBLE);
                    iv_pwd_new.setImageResource(R.drawable.icon_answer_right);
                    iv_pwd_new.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s!=null){
                    repeatPassword = s.toString();
                }
                // The confirm field's icon shows as valid only if that field passes
                // isGroupPassword and the first password is non-empty. Equality is checked
                // separately below.
                boolean isok = ((s != null && StringUtil.isGroupPassword(s.toString()))) && !StringUtil.isEmpty(password);
                updateIcon(s, isok, iv_pwd_new1);

                if (!StringUtil.isEmpty(repeatPassword) && !StringUtil.isEmpty(password)) {

                    // Once both fields have text, the confirm icon becomes a visible cross unless
                    // the two strings are equal and the confirm entry passes isGroupPassword. For
                    // example, "pass12" against "pass13" shows the cross.
                    if (password.equals(repeatPassword) && StringUtil.isGroupPassword(repeatPassword)) {
                        //密码一致
                        iv_pwd_new1.setImageResource(R.drawable.icon_answer_right);
                        iv_pwd_new1.setVisibility(View.INVISIBLE);
                    } else {
                        iv_pwd_new1.setImageResource(R.drawable.icon_answer_wrong);
                        iv_pwd_new1.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}


	/**
	 * Shows a visible cross when right_state is false. Otherwise it sets the tick image but keeps
	 * it invisible, so only errors ever appear. It returns true only when right_state holds and
	 * the text is non-null and non-empty. checkInput passes null text, so there only the icon
	 * changes and the result is false.
	 */
	private boolean updateIcon(CharSequence s, boolean right_state, ImageView iv) {
		boolean res = false;
		if (right_state && s != null && !StringUtil.isEmpty(s.toString())) {//right and text not empty
			res = true;
			iv.setImageResource(R.drawable.icon_answer_right);
			iv.setVisibility(View.INVISIBLE);
		} else if (right_state) {// right but text empty
			iv.setImageResource(R.drawable.icon_answer_right);
			iv.setVisibility(View.INVISIBLE);
		} else {
			iv.setImageResource(R.drawable.icon_answer_wrong);
			iv.setVisibility(View.VISIBLE);
		}
		return res;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_valid_code:
				// Disabled right away so repeated taps cannot send duplicate requests. Each
				// failure callback below enables it again.
				btnGetValidCode.setEnabled(false);
				requestValidCode();
				break;
			case R.id.btn_next:
				if (checkInput()) {
					submitNewPassword();
				}
				break;
		}
	}

	/**
	 * The dialog cannot be cancelled with back or an outside touch; only its OK button dismisses
	 * it.
	 */
	private void showForbidDialog() {
		final Dialog dialog = new Dialog(this, R.style.update_dialog);
		dialog.setContentView(R.layout.dialog_forbid);
		Button button = (Button) dialog.findViewById(R.id.bt_ok);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	private void requestValidCode() {
		// Reads phone and validCode fresh from the fields. The request is skipped entirely while
		// canRequestCode is false.
		phone = etPhone.getText().toString();
		validCode = etValidCode.getText().toString();

		if (canRequestCode) {
			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("phone", phone);
			reqParams.put("type", "1");
            CodeErrorCallback callback = new CodeErrorCallback() {
                @Override
                public void onSuccess(String data) {
                    ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.check_code));
                    // Records the send time and schedules the first countdown tick one second
                    // later. From then on, message 7 reschedules itself each second.
                    lastSendTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(7, 1000);
                    canRequestCode = false;
                }

                @Override
                public void onError(String code,String msg) {
                    //还原Button
                    btnGetValidCode.setEnabled(true);
                    // One specific error code opens the dialog from showForbidDialog; any other
                    // code shows the server's message as a toast.
                    if (code.equals("ec00046")){
                        showForbidDialog();
                    }else {
                        ToastUtil.showToast(getApplicationContext(), msg);
                    }
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    //还原Button
                    btnGetValidCode.setEnabled(true);
                }

                @Override
                public void onMessage(String msg) {
                    //还原Button
                    btnGetValidCode.setEnabled(true);
                }
            };

			NetHelper.get(this, ApiUrls.validCodeUrl, reqParams, callback);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared here, then set true again by the first tick if the countdown is still running.
		counting = false;

		if (lastSendTime > 0) {
			DebugLog.logDebug(LOG_TAG, "countDownStartTimeStramp : " + lastSendTime);
			long currentTime = System.currentTimeMillis();
			long diff = currentTime - lastSendTime;

			// A send made less than countdownMillis ago restarts the ticks. For example, returning
			// 25 s after sending gives diff 25000, so ticking resumes and the first tick shows 35.
			// The diff > 0 check sends a clock that has moved backwards to the reset branch.
			if (diff < countdownMillis && diff > 0) {
				handler.sendEmptyMessageDelayed(7, 1000);
				btnGetValidCode.setEnabled(false);
			} else {
				resetValidButton();
				lastSendTime = -1;
			}
		} else {
			DebugLog.logDebug(LOG_TAG, "countDownStartTimeStramp <= 0 ");
			resetValidButton();
		}
	}

	/**
	 * Restores the button label and enables the button only if the phone field currently holds a
	 * valid number.
	 */
	private void resetValidButton() {
		DebugLog.logDebug(LOG_TAG, "setValidBtnStatus");
		btnGetValidCode.setText(getString(R.string.get_valid_code));
		String s = etPhone.getText().toString();
		if (StringUtil.isPhoneValid(s)) {
			btnGetValidCode.setEnabled(true);
		} else {
			btnGetValidCode.setEnabled(false);
		}
	}

	@Override
	public void onPause() {
		// Removes every pending message, so no countdown ticks run in the background. onResume
		// rebuilds the countdown from lastSendTime.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	/**
	 * If any of the four values is empty, it marks each field's icon, shows one generic toast and
	 * returns false. Otherwise it counts the passed checks for phone, code and passwords, and
	 * returns true only when all three pass. hasToast limits the toasts to the first failure.
	 */
	private boolean checkInput() {
		boolean bRet = false;
		int trueCount = 0;
		boolean hasToast = false;// 是否已经提示过
		phone = etPhone.getText().toString();
		validCode = etValidCode.getText().toString();

		if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(validCode) || StringUtil.isEmpty(repeatPassword) || StringUtil.isEmpty(password)) {
			// Null text makes updateIcon only set the icon; its return value is not used here.
			updateIcon(null, StringUtil.isGroupPassword(repeatPassword), iv_pwd_new1);
			updateIcon(null, StringUtil.isGroupPassword(password), iv_pwd_new);
			updateIcon(null, StringUtil.isPhoneValid(phone), iv_phone);
			updateIcon(null, StringUtil.isValidCode(validCode), iv_valid_code);
			ToastUtil.showToast(this, getString(R.string.please_full_info));
		} else {
			// 输入不为空
			// 检查手机和验证码
			if (StringUtil.isPhoneValid(phone)) {
				trueCount++;
			} else {
				if (!hasToast) {
					hasToast = true;
					ToastUtil.showToast(this, getString(R.string.input_correct_phone));
				}
			}

			if (!StringUtil.isEmpty(validCode)) {
				if (StringUtil.isValidCode(validCode)) {
					trueCount++;
				} else {
					if (!hasToast) {
						ToastUtil.showToast(this, getString(R.string.six_code));
						hasToast = true;
					}
				}
			} else {// 验证码为空
				if (!hasToast) {
					hasToast = true;
					ToastUtil.showToast(this, getString(R.string.hint_input_valid_code));
				}
			}
			/*
			 * 验证密码
			 */
			if (checkPassword(password, repeatPassword, hasToast)) {
				// Both entries are trimmed before comparing, so passwords that differ only in
				// leading or trailing spaces count as matching.
				if (password.trim().equals(repeatPassword.trim())) {
					trueCount++;
				} else {
					if (!hasToast) {
						ToastUtil.showToast(this,getString(R.string.twice_differ_pwd));
					}
				}
			}

			// Exactly three passes are needed: phone, code, and a password pair that is valid and
			// matching.
			if (trueCount == 3) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Sends the phone and code read by checkInput, the password cached by the watcher, and the
	 * device id from MyApplication. On success the dialog is shown, and a server message is
	 * toasted. onVolleyError does nothing.
	 */
	private void submitNewPassword() {
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("phone", phone);
		reqParams.put("validCode", validCode);
		reqParams.put("password", password);
        String commonDevice = MyApplication.getDeviceId(this);
        reqParams.put("commonDevice", commonDevice);

		ApiStringCallback callback = new ApiStringCallback() {
			@Override
			public void onSuccess(String data) {
				System.out.println(data);
				showSuccessDialog();

			}

			@Override
			public void onMessage(String msg) {
				ToastUtil.showToast(ForgetPwdActivity.this, msg);
			}

			@Override
			public void onVolleyError(VolleyError err) {

			}
		};

		NetHelper.get(this, ApiUrls.resetPwdUrl, reqParams, callback);

	}

	/**
	 * The left button starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and passes the phone under
	 * "phone", then finishes this screen. The right button does nothing.
	 */
	private void showSuccessDialog() {
		CommonDialog common = new CommonDialog(this, false, new CommonDialog.DialogListener() {

			@Override
			public void onRightClick() {

			}

			@Override
			public void onLeftClick() {
				Bundle bundle = new Bundle();
				bundle.putString("phone",phone);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(ForgetPwdActivity.this, LoginActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
		common.setTexts(getString(R.string.notice), getString(R.string.pwd_modify_success), getString(R.string.login_now), null);

		common.show();

	}

	/**
	 * Checks, in order, that the first password is non-empty, that the confirm entry is non-empty,
	 * and that the first password passes isGroupPassword. It toasts the first failure unless
	 * hasShown is true, and returns true only if all three checks pass. It does not compare the
	 * two entries; checkInput does.
	 */
	public boolean checkPassword(String Pwd, String repeyPwd, boolean hasShown) {

		boolean bRet = false; // 默认不通过
		if (StringUtil.isEmpty(Pwd)) {
			if (!hasShown) {
				ToastUtil.showToast(this, getString(R.string.hint_input_pwd));
			}
		} else if (StringUtil.isEmpty(repeyPwd)) {
			if (!hasShown) {
				ToastUtil.showToast(this, getString(R.string.hint_input_comfird_pwd));
			}
		}
		else if (!StringUtil.isGroupPassword(Pwd)) {
			if (!hasShown) {
				ToastUtil.showToast(this, getString(R.string.input_group_pwd));
			}
		} else {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on that
	 * thread's looper and can update views directly.
	 */
	private Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 5:// 正在倒计时
					canRequestCode = false;
					btnGetValidCode.setClickable(false);
					btnGetValidCode.setTextColor(getResources().getColor(R.color.color_grays));
					btnGetValidCode.setText(countdownSeconds + getString(R.string.second_get));
					break;

				case 6:// 时间到，重置获取验证码按钮
					btnGetValidCode.setClickable(true);
					btnGetValidCode.setEnabled(true);
					btnGetValidCode.setBackgroundResource(R.drawable.selector_btn_green);
					canRequestCode = true;
					sendCount = 0;
					btnGetValidCode.setTextColor(getResources().getColor(R.color.white));
					btnGetValidCode.setText(getString(R.string.get_valid_code));
					pendingTime = -1;
					break;

				case 7:
					long currentTime = System.currentTimeMillis();
					long diff = currentTime - lastSendTime;

					// Ends the countdown in three cases: no send is recorded, more than
					// countdownMillis has passed, or the clock went backwards. The button is
					// enabled again only for a valid phone number.
					if (lastSendTime < 0 || diff > countdownMillis || diff < 0) {// 时间到
						lastSendTime = -1;
						btnGetValidCode.setText(getString(R.string.get_valid_code));
						String s = etPhone.getText().toString();
						if (StringUtil.isEmpty(s)||!StringUtil.isPhoneValid(s)) { // 手机号码为空或无效
							btnGetValidCode.setEnabled(false);
						} else {
							btnGetValidCode.setEnabled(true);
						}
						canRequestCode = true;
						counting = false;
					} else {
						// Remaining seconds use integer division. For example, diff 12500 gives 60
						// - 12 = 48. This literal 60 is separate from countdownMillis, so the two
						// must change together.
						long second = 60 - diff/1000;
						btnGetValidCode.setEnabled(false);
						btnGetValidCode.setText(second + getString(R.string.second_get));
						handler.sendEmptyMessageDelayed(7, 1000);
						counting = true;
					}
					break;

				default:
					break;
			}

		}

	};

	/* test */
	public void test(View view){
		openActivity(ViolationActivity.class);
	}
}

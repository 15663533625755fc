/*
 * Displays the user's profile and lets the user change the avatar or open identity verification.
 * Each onResume fetches the user detail and stores it in userDetail; once it parses, the views are
 * filled and their click listeners attached. widgetClick later reads that stored detail. A tap on
 * the avatar opens a popup whose two entries start a gallery pick or a camera capture, with
 * request codes 100 and 101. onActivityResult turns the result into a bitmap, shows it, saves it
 * and uploads it, then posts an event on success.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.IDRegister4BeiQiActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiStringCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.GuideStrategyPopup;
import cn.zaldarix.app.tools.TakePhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends BaseActivity {

    private static final Object logTag = "ProfileActivity";

    private Toolbar toolbar;
    private RelativeLayout resetPwdLayout;
    private RelativeLayout idCardLayout;
    private TextView nameView;
    private RadioGroup genderGroup;
    private TextView phoneView;
    private TextView idCardStatusView;
    private CircleImageViewPower avatarView;

    private GuideStrategyPopup photoChooser;

    /**
     * Stays null until the first load that parses; the listeners in this class that read it are
     * attached only in showUserInfo.
     */
    private UserDetailBean userDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile2;
    }

    @Override
    public void initViews() {
        findViews();
        setupToolbarAndMenu();
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only on creation, refreshes the data after returning from
        // the screens opened here.
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        NetHelper.get(this, ApiUrls.userDetailUrl,null, new SimpleCallback() {

                    @Override
                    public void onSuccess(String data) {
                        DebugLog.logInfo(logTag, data);
                        // Only a non-empty body that parses to a bean updates the views; an empty
                        // body leaves userDetail unchanged.
                        if (!StringUtil.isEmpty(data)) {
                            userDetail = JsonUtil.fromJson(data, UserDetailBean.class);
                            if (userDetail!=null) {
                                showUserInfo();
                            }
                        }
                    }

					@Override
					public void onError(String code, String msg) {
						// handleError receives a retry action that repeats this whole request.
						handleError(code, msg, new RetryListener() {

							@Override
							public void onRetry(View view) {
								loadUserInfo();
							}
						});
					}
				});
    }

    private void showUserInfo() {
        // 设置头像
        AppHelper.loadUserHeadPic(this, avatarView);
        // Listeners are set again on each load; each new one replaces the previous one.
        avatarView.setOnClickListener(this);

        // 显示用户姓名
        if (!StringUtil.isEmpty(userDetail.name)) {
            nameView.setText(userDetail.name);
        } else {
            nameView.setText("");
        }


        //移除之前的所有选中状态
        genderGroup.clearCheck();
        //设置选中性别
        if (!StringUtil.isEmpty(userDetail.gender)) {
            // The group was cleared just before, so a value other than 0 or 1 leaves neither
            // button checked, and a reload never keeps an earlier choice.
            if ("0".equals(userDetail.gender)) {
                //选中对应的RadioButton
                genderGroup.check(R.id.rbn_female);
            } else if ("1".equals(userDetail.gender)) {
                genderGroup.check(R.id.rbn_male);
            }
        }

        //  显示手机号码
        if (!StringUtil.isEmpty(userDetail.phoneNum)) {
            // Only the masked form of the number is displayed.
            String hiddenPhone = StringUtil.maskPhone(userDetail.phoneNum);
            phoneView.setText(hiddenPhone);
        } else {
            phoneView.setText("");
        }

        //设置 身份证信息处理器
        idCardLayout.setOnClickListener(this);

        //设置 修改密码条目 点击监听器
        resetPwdLayout.setVisibility(View.GONE);
        // The row is hidden but still gets a listener, so making it visible is enough to reach the
        // password reset screen.
        resetPwdLayout.setOnClickListener(this);

        /*
         * 设置实名认证状态的显示
         * 1-未完成 2-审核中3-通过4-审核未通過 5-黑名单
         */
        if (userDetail.userStatus.equals("2")) {
            // Across this chain, only statuses 1 and 4 leave the identity row clickable; 2, 3 and
            // 5 disable it, and any other value keeps the previous text and enabled state.
            idCardStatusView.setText(getString(R.string.under_apply));
            idCardLayout.setEnabled(false);
        } else if (userDetail.userStatus.equals("3")) {
            idCardStatusView.setText(getString(R.string.apply_success));
            idCardLayout.setEnabled(false);
        } else if (userDetail.userStatus.equals("1")) {
            idCardStatusView.setText(getString(R.string.incomplete_data));
            idCardLayout.setEnabled(true);
        } else if (userDetail.userStatus.equals("4")) {
            idCardStatusView.setText(getString(R.string.audit_fail));
            idCardLayout.setEnabled(true);
        } else if (userDetail.userStatus.equals("5")) {
            idCardStatusView.setText(getString(R.string.included_blacklist));
            idCardLayout.setEnabled(false);
        }
    }

    private void setupToolbarAndMenu() {
        // The popup is built once here and reused for every avatar tap. Its first entry uses
        // request code 100 and its second 101, the codes onActivityResult maps to a gallery path
        // and a captured image path.
        ToolbarHelper.initToolbar(this, toolbar, R.string.profile);

        // 初始化编辑处理器
        photoChooser = new GuideStrategyPopup(this);

        // 设置菜单点击监听器
        photoChooser.setListener(new GuideStrategyPopup.GuideStrategyListener() {
            @Override
            public void onEditorClick(View v) {
                DebugLog.logInfo(logTag, "点击了第一个菜单，跳转到相册");
                // 跳转到相册选择一张照片作为头像
                TakePhotoHelper.startGalleryPick(ProfileActivity.this, 100);
            }

            @Override
            public void onOtherClick(View v) {
                DebugLog.logInfo(logTag, "点击了第二个菜单，跳转到拍照");
                // 打开系统拍照
                TakePhotoHelper.startCameraCapture(ProfileActivity.this, 101);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        avatarView = (CircleImageViewPower) findView(R.id.civ_head);
        nameView = (TextView) findView(R.id.tv_username_value);
        genderGroup = (RadioGroup) findView(R.id.rg_gender);
        phoneView = (TextView) findView(R.id.tv_phone_value);
        idCardStatusView = (TextView) findView(R.id.tv_idcard_status);
        idCardLayout = (RelativeLayout) findView(R.id.rl_id_card);
        resetPwdLayout = (RelativeLayout) findView(R.id.rl_reset_pwd);


    }

    @Override
    public void widgetClick(View v) {
        // A new bundle is built on each click, but it is only filled and sent for the identity
        // row.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.civ_head:
                photoChooser.show(v);
                break;
            case R.id.rl_id_card:
                // The identity card and driving card picture URLs and their statuses are passed
                // for every otherPicType.
                bundle.putString("url_idpic", userDetail.idPic);
                bundle.putString("url_dcpic", userDetail.driverCardPic);
                bundle.putString("status_idpic", userDetail.idStatus);
                bundle.putString("status_dcpic", userDetail.driverStatus);
                bundle.putBoolean("isComefromRegist", false);
                bundle.putString("otherPicType",userDetail.otherPicType);
                
                // For example, otherPicType 1 adds url_workpic and status_workpic, while 2 adds
                // the _beiqi keys, including the held-ID picture; any other value adds none of
                // these.
                if(userDetail.otherPicType.equals("1")){
                    bundle.putString("url_workpic", userDetail.otherPic);
                    bundle.putString("status_workpic", userDetail.otherPicStatus);
                }else if(userDetail.otherPicType.equals("2")){
                    bundle.putString("url_workpic_beiqi", userDetail.othersPicture);
                    bundle.putString("status_workpic_beiqi", userDetail.othersPictureStatus);
                    bundle.putString("url_holdyourid_beiqi", userDetail.othersPictureHandsHold);
                }
                
                // The five otherPic description fields go along for every type except 0, types
                // other than 1 and 2 included.
                if(!userDetail.otherPicType.equals("0")){
                    bundle.putString("otherPicDesc",userDetail.otherPicDesc);
                    bundle.putString("otherPicFist",userDetail.otherPicFist);
                    bundle.putString("otherPicFistContent",userDetail.otherPicFistContent);
                    bundle.putString("otherPicSecond",userDetail.otherPicSecond);
                    bundle.putString("otherPicSecondContent",userDetail.otherPicSecondContent);
                }
                
                
                bundle.putString("userStatus", userDetail.userStatus);
                // When AppHelper reports a partner company, the same bundle goes to
                // IDRegister4BeiQiActivity instead of IDRegisterActivity.
                if (AppHelper.isPartnerCompany(getApplicationContext())) {
                    openActivity(IDRegister4BeiQiActivity.class, bundle);
                }else {
                    openActivity(IDRegisterActivity.class, bundle);
                }
                break;
            case R.id.rl_reset_pwd:
                openActivity(ResetPwdActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path = null;
        // The path depends only on the request code; any other code leaves it null, and nothing
        // below runs.
        switch (requestCode) {
            case 100: // 从相册选取
                path = TakePhotoHelper.getImagePathFromGallery(this, data);
                break;
            case 101: // 自己拍照
                path  = TakePhotoHelper.getCapturedImagePath();
                break;
        }

        if (!StringUtil.isEmpty(path)) {
            //读取选中的照片
            Bitmap bmp = TakePhotoHelper.loadRotatedBitmap(path, 300, 300);
            // The bitmap is shown at once and only then saved, so the avatar changes on this
            // screen before the upload finishes.
            if (bmp != null) {
                // 立即显示
                avatarView.setImageBitmap(bmp);
                // 保存为新的头像，并且上传
                String newPath = TakePhotoHelper.saveBitmapToFile(bmp, MyApplication.headFileName);
                // An empty saved path skips the upload, leaving the new picture visible only on
                // this screen.
                if (!StringUtil.isEmpty(newPath)) {
                    DebugLog.logInfo(logTag, "保存为新的图片，并且开始上传图片");

                    String url = ApiUrls.uploadHeadUrl;
                    // The request carries picType 3, the saved file's name and the File object.
                    Map<String, Object> params = new HashMap<String, Object>();
                    // 图片类型
                    params.put("picType", "3");
                    // 图片文件对象
                    File newFile = new File(newPath);
                    // 图片名字
                    params.put("picName", newFile.getName());
                    params.put("pic", newFile);
                    NetHelper.uploadFiles(this, url, params,
							new ApiStringCallback() {

								@Override
								public void onSuccess(String data) {
									// The reply is only logged; reaching this callback is what
									// counts as success.
									DebugLog.logInfo(logTag, "正确获取到数据："
											+ data);

									ToastUtil.showToast(
											ProfileActivity.this,
											getString(R.string.success_upload_head_image));
									// 发送事件通知更新头像
									EventBus.getDefault().post(new ShowNewHeadEvent(true));
								}

								@Override
								public void onMessage(String msg) {
									// Server messages are shown to the user as they arrive.
									ToastUtil.showToast(
											ProfileActivity.this,
											msg);
								}

								@Override
								public void onVolleyError(VolleyError err) {

								}
							});
                }

            }
        }
    }


}

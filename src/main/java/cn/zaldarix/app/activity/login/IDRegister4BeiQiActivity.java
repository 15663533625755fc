/*
 * Runs an identity-verification screen that collects an ID-card scan, a driving-licence photo and,
 * in the four-step variant, an extra document photo plus a hand-held ID photo, then uploads them
 * as one multipart request. Intent extras read in onCreate pick the variant through otherPicType
 * ("0" gives the three-step id/licence flow, "1" or "2" the four-step flow) and say whether the
 * user arrives from registration or comes back to re-submit rejected pictures. Camera results
 * arrive in onActivityResult, which fills the preview views and sets the per-picture ready flags.
 * The next and submit buttons check those flags before moving between the in_id, in_license and
 * in_othercards panels or calling the upload methods. On a returning visit, restoreIdStep or
 * restoreStepsByStatus rewires the buttons so that only the pictures marked for re-upload are
 * sent.
 */
package cn.zaldarix.app.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiStringCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;

import com.android.volley.VolleyError;
import com.kernal.passport.sdk.CameraActivity;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DisplayUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

public class IDRegister4BeiQiActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_ignore)
    TextView tv_ignore;
    @Bind(R.id.rl_3)
    RelativeLayout rl_3;
    @Bind(R.id.rl_4)
    RelativeLayout rl_4;
    @Bind(R.id.ll_idcard_area1)
    LinearLayout ll_idcard_area1;
    @Bind(R.id.ll_idcard_area2)
    LinearLayout ll_idcard_area2;
    @Bind(R.id.tv_idcard_show_example)
    TextView tv_idcard_show_example;
    @Bind(R.id.iv_idcard_re_button)
    ImageView iv_idcard_re_button;
    @Bind(R.id.iv_idcard_re)
    ImageView iv_idcard_re;
    @Bind(R.id.btn_idcard_next)
    Button btn_idcard_next;
    @Bind(R.id.et_idcard_name)
    EditText et_idcard_name;
    @Bind(R.id.et_idcard_number)
    EditText et_idcard_number;
    @Bind(R.id.ll_license_area1)
    LinearLayout ll_license_area1;
    @Bind(R.id.ll_license_area2)
    LinearLayout ll_license_area2;
    @Bind(R.id.tv_license_show_example)
    TextView tv_license_show_example;
    @Bind(R.id.iv_license_re_button)
    ImageView iv_license_re_button;
    @Bind(R.id.iv_license_re)
    ImageView iv_license_re;
    @Bind(R.id.btn_license_back)
    Button btn_license_back;
    @Bind(R.id.btn_license_next)
    Button btn_license_next;
    @Bind(R.id.btn_license_submit)
    Button btn_license_submit;
    @Bind(R.id.ll_license_back_next_area)
    LinearLayout ll_license_back_next_area;
    @Bind(R.id.rl_license_touch1)
    RelativeLayout rl_license_touch1;
    @Bind(R.id.rl_license_touch2)
    RelativeLayout rl_license_touch2;
    @Bind(R.id.tv_license_model)
    TextView tv_license_model;
    @Bind(R.id.tv_license_data)
    TextView tv_license_data;
    @Bind(R.id.iv_progress3_1)
    ImageView iv_progress3_1;
    @Bind(R.id.iv_progress3_2)
    ImageView iv_progress3_2;
    @Bind(R.id.iv_tri3_1)
    ImageView iv_tri3_1;
    @Bind(R.id.iv_tri3_2)
    ImageView iv_tri3_2;
    @Bind(R.id.in_id)
    LinearLayout in_id;
    @Bind(R.id.in_license)
    LinearLayout in_license;
    @Bind(R.id.in_othercards)
    LinearLayout in_othercards;
    @Bind(R.id.ll_othercards_area1)
    LinearLayout ll_othercards_area1;
    @Bind(R.id.ll_othercards_area2)
    LinearLayout ll_othercards_area2;
    @Bind(R.id.tv_othercards_show_example)
    TextView tv_othercards_show_example;
    @Bind(R.id.iv_othercards_re_button)
    ImageView iv_othercards_re_button;
    @Bind(R.id.iv_othercards_re)
    ImageView iv_othercards_re;
    @Bind(R.id.et_danwei_name)
    EditText et_danwei_name;
    @Bind(R.id.et_bumen_name)
    EditText et_bumen_name;
    @Bind(R.id.ll_input)
    LinearLayout ll_input;
    @Bind(R.id.ll_input1)
    LinearLayout ll_input1;
    @Bind(R.id.ll_input2)
    LinearLayout ll_input2;
    @Bind(R.id.btn_othercards_back)
    Button btn_othercards_back;
    @Bind(R.id.btn_othercards_next)
    Button btn_othercards_next;
    @Bind(R.id.btn_othercards_submit)
    Button btn_othercards_submit;
    @Bind(R.id.tv_name_type)
    TextView tv_name_type;
    @Bind(R.id.ll_othercards_back_submit_area)
    LinearLayout ll_othercards_back_submit_area;
    @Bind(R.id.iv_progress4_1)
    ImageView iv_progress4_1;
    @Bind(R.id.iv_progress4_2)
    ImageView iv_progress4_2;
    @Bind(R.id.iv_progress4_3)
    ImageView iv_progress4_3;
    @Bind(R.id.iv_tri4_1)
    ImageView iv_tri4_1;
    @Bind(R.id.iv_tri4_2)
    ImageView iv_tri4_2;
    @Bind(R.id.iv_tri4_3)
    ImageView iv_tri4_3;

    @Bind(R.id.tv_beiqi_holdyourid)
    TextView tv_beiqi_holdyourid;
    @Bind(R.id.iv_holdyourid_re_button)
    ImageView iv_holdyourid_re_button;
    @Bind(R.id.iv_holdyourid_re)
    ImageView iv_holdyourid_re;
    @Bind(R.id.ll_beiqi_holdyourid_area1)
    LinearLayout ll_beiqi_holdyourid_area1;
    @Bind(R.id.ll_holdyourid_area2)
    LinearLayout ll_holdyourid_area2;

    /**
     * Built once by initCancelDialog and shown by both the toolbar back arrow and onBackPressed
     * when the user came from registration.
     */
    private CommonDialog cancelDialogUtil;
    /**
     * Holds the comma-split scan result. The handlers read it by index only when it has exactly
     * six entries.
     */
    private String[] recognizedFields;
    /**
     * Four distinct codes let onActivityResult tell the ID scanner apart from the three plain
     * camera captures.
     */
    private int requestCodeIdCard = 119;                            //身份证扫描请求码
    private int requestCodeLicense = 120;                           //驾驶证拍照请求码
    private int requestCodeOtherPic = 233;                          //其他证件拍照请求码
    private int requestCodeHoldYourId = 211;                        //手持身份证拍照请求码
    /**
     * The four ready flags are set only by the matching result handler. The buttons test them
     * before stepping forward or uploading, and the flags are never reset, so a retake keeps them
     * true.
     */
    private boolean idPicReady = false;                             //身份证照片是否准备好
    private boolean licensePicReady = false;                        //驾驶证照片是否准备好
    private boolean otherPicReady = false;                              //其它证件是否准备好
    private boolean holdYourIdPicReady = false;                     //手持身份证照片是否准备好
    private String idPicPath = "";                                  //身份证照片路径
    private String encodedUserName = "";                            //UTF-8编码的姓名
    /**
     * Sent as the "sex" form field. A scan sets "1" or "0" from the second scan field and leaves
     * the value unchanged when that field matches neither.
     */
    private String sex = "0";
    private String address = "";
    private String birthday = "";
    private String nation = "";
    private String encodedCompanyName = "";                         //UTF-8编码工作单位名称
    private String encodedDeptName = "";                            //UTF-8编码部门名称
    private String recogResult = "";
    /**
     * Holds the 1-based position in licenseTypes of the chosen class, so "1" is C1 and "6" is B1.
     * It is set in the picker's confirm handler.
     */
    private String driveType = "1";                                 //驾照类型，默认为C1
    private String licenseEffectiveDate = "";                       //驾照到期日期
    private String licensePicPath;                                  //驾照照片路径
    private String otherPicPath = "";                               //其它证件照片路径
    private String holdYourIdPicPath = "";                          //手持身份证照片路径

    private boolean isComeFromRegist;                               //是否来自注册流程
    private String userStatus;                                      //实名认证流程步骤值
    /**
     * Becomes true only in the restore states that show btn_license_submit (cases 2 and 7). The
     * licence result handlers then also turn that submit button green.
     */
    private boolean hasLicenseStep = false;                         //是否存在驾照步骤

    /**
     * The order of this array fixes the numeric driveType codes and the items of the picker list.
     * isLicenseTypeValid also checks the label shown on screen against it.
     */
    private String[] licenseTypes = {"C1", "C2", "A1", "A2", "A3", "B1", "B2"};
    private List<String> licenseTypeList = null;
    /**
     * Tracks the picker's current item. showLicenseTypePicker resets it to "C1" on every open, so
     * confirming without scrolling stores C1.
     */
    private String selectedLicenseType = "C1";
    /**
     * Created on the first open and reused afterwards, so its listeners and list are built only
     * once.
     */
    private Dialog licenseTypeDialog = null;

    /**
     * Previously uploaded picture URLs and review states, read only when the screen is reopened
     * outside registration. url_workpic and status_workpic are used for type "1".
     */
    private String url_idpic, url_dcpic, url_workpic, status_idpic, status_dcpic, status_workpic;
    /**
     * "0" selects the three-step flow. "1" and "2" select the four-step flow, which differ in the
     * form keys and query parameters used for upload.
     */
    private String otherPicType;
    private String otherPicDesc = "";
    /**
     * A flag of "1" shows the matching extra text input and makes it required on upload, with the
     * content string used as its hint and in its error toast. A flag of "0" hides it.
     */
    private String otherPicFirstFlag = "", otherPicFirstContent = "", otherPicSecondFlag = "", otherPicSecondContent = "";

    /**
     * Type "2" fields. status_otherpic stands in for status_workpic in restoreStepsByStatus.
     */
    private String url_otherpic, url_holdyourid, status_otherpic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bind on the next line needs the layout already inflated, so the base onCreate must
        // have set the content view from getLayoutId by this point.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Extras go first because setupListeners branches on isComeFromRegist and otherPicType.
        // readExtras itself writes to bound views, so it must follow bind.
        readExtras();
        setupListeners();
    }

    /**
     * Copies launch options into fields and configures the extra-document inputs. With no intent
     * or no extras every field keeps its declared default, and otherPicType and userStatus stay
     * null.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing flag counts as coming from registration, which adds the give-up dialog
                // and the skip link.
                isComeFromRegist = extras.getBoolean("isComefromRegist", true);
                otherPicType = extras.getString("otherPicType", "0");
                userStatus = extras.getString("userStatus", "");

                // Previous URLs and review states exist only on a re-submission visit. They are
                // read before setupListeners, which uses them to pick the restore state.
                if (!isComeFromRegist) {
                    url_idpic = extras.getString("url_idpic");
                    url_dcpic = extras.getString("url_dcpic");
                    status_idpic = extras.getString("status_idpic");
                    status_dcpic = extras.getString("status_dcpic");
                    // Type "1" and type "2" store their pictures under different extra keys, but
                    // the status for the extra document ends up in either status_workpic or
                    // status_otherpic.
                    if (otherPicType.equals("1")) {
                        url_workpic = extras.getString("url_workpic");
                        status_workpic = extras.getString("status_workpic");
                    } else if (otherPicType.equals("2")) {
                        url_otherpic = extras.getString("url_workpic_beiqi");
                        url_holdyourid = extras.getString("url_holdyourid_beiqi");
                        status_otherpic = extras.getString("status_workpic_beiqi");
                    }
                }
                // Only the four-step flow has the extra document panel, so its description and
                // input flags are read only then.
                if (!otherPicType.equals("0")) {
                    otherPicDesc = extras.getString("otherPicDesc", "");
                    otherPicFirstFlag = extras.getString("otherPicFist", "0");
                    otherPicFirstContent = extras.getString("otherPicFistContent", "");
                    otherPicSecondFlag = extras.getString("otherPicSecond", "0");
                    otherPicSecondContent = extras.getString("otherPicSecondContent", "");

                    tv_othercards_show_example.setText(otherPicDesc);

                    // Each of the four flag combinations shows exactly the inputs it needs. For
                    // example, "1"/"0" shows only ll_input1 with the first content as hint. Any
                    // value other than "0" or "1" leaves the layout's default visibility.
                    if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("0")) {
                        ll_input.setVisibility(View.GONE);
                    } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("0")) {
                        ll_input1.setVisibility(View.VISIBLE);
                        ll_input2.setVisibility(View.GONE);
                        et_danwei_name.setHint(otherPicFirstContent);
                    } else if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("1")) {
                        ll_input1.setVisibility(View.GONE);
                        ll_input2.setVisibility(View.VISIBLE);
                        et_bumen_name.setHint(otherPicSecondContent);
                    } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("1")) {
                        ll_input1.setVisibility(View.VISIBLE);
                        ll_input2.setVisibility(View.VISIBLE);
                        et_danwei_name.setHint(otherPicFirstContent);
                        et_bumen_name.setHint(otherPicSecondContent);
                    }
                }
            }
        }
    }

    /**
     * Wires the toolbar, dialogs, filters and click targets, then picks which panel and progress
     * bar to show. It must run after readExtras, since every branch depends on the fields that
     * method sets.
     */
    private void setupListeners() {
        // 初始化Toolbar
        ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.title_authenticate, new ToolbarHelper.NavigationListener() {
            @Override
            public void onNavigationBack() {
                // 已经登录还未认证，放弃认证返回主页
                if (isComeFromRegist) {
                    // initCancelDialog runs just below, before any click can arrive, so
                    // cancelDialogUtil is always built when this fires.
                    cancelDialogUtil.showTips();
                } else {
                    finish();
                }
            }
        });
        // This order matters because the back handler above dereferences cancelDialogUtil.
        initCancelDialog();
        setInputFilters();

        tv_idcard_show_example.setOnClickListener(this);        //扫描身份证
        btn_idcard_next.setOnClickListener(this);               //身份证下一步
        tv_license_show_example.setOnClickListener(this);       //驾驶证扫描
        btn_license_back.setOnClickListener(this);              //驾驶证返回
        btn_license_next.setOnClickListener(this);              //驾驶证下一步
        iv_idcard_re_button.setOnClickListener(this);           //重新扫描身份证
        iv_license_re_button.setOnClickListener(this);          //重新扫描驾驶证
        btn_license_submit.setOnClickListener(this);            //驾驶证提交
        btn_othercards_back.setOnClickListener(this);           //其它证件返回
        tv_othercards_show_example.setOnClickListener(this);    //其它证件拍摄
        tv_beiqi_holdyourid.setOnClickListener(this);           //手持身份证拍摄
        iv_othercards_re_button.setOnClickListener(this);       //重新拍摄其它证件
        iv_holdyourid_re_button.setOnClickListener(this);       //重新拍摄手持身份证
        btn_othercards_next.setOnClickListener(this);           //其它证件下一步
        tv_ignore.setOnClickListener(this);                     //忽略实名认证
        rl_license_touch1.setOnClickListener(this);             //准驾类型
        rl_license_touch2.setOnClickListener(this);             //准驾到期日期

        // 判断是否从注册流程进入实名认证流程
        if (!isComeFromRegist) {
            // 隐藏“跳过此步骤”提示
            tv_ignore.setVisibility(View.GONE);
            // 如果已上传了图片则先进行加载
            loadUploadedImages();
            // rl_3 holds the three-step progress bar and rl_4 the four-step one.
            // toggleCompanyLayout(true) shows the three-step bar.
            if (otherPicType.equals("0")) {
                toggleCompanyLayout(true);
                restoreIdStep();
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                toggleCompanyLayout(false);
                restoreStepsByStatus();
            }
        } else {
            // Fresh registration always starts on the ID panel. In the four-step flow the licence
            // button reads "next" because another step follows.
            if (otherPicType.equals("0")) {
                toggleCompanyLayout(true);
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                toggleCompanyLayout(false);
                btn_license_next.setText("下一步");
            }
            // Only the registration path forces in_id visible here. Returning visits rely on the
            // restore methods to pick the panel.
            in_id.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_idcard_show_example:
                launchIdCamera();
                break;
            case R.id.btn_idcard_next:
                // Without a scanned ID picture the next button does nothing. The green background
                // set by the scan handler is the only cue that it has become active.
                if (idPicReady) {
                    if (otherPicType.equals("0")) {
                        goToLicenseStepIdStep();
                    } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                        goToLicenseStep();
                    }
                }
                break;
            case R.id.btn_license_back:
                // Back from the licence panel uses the three-step or four-step helper, so that the
                // matching arrow and progress icon are updated.
                if (otherPicType.equals("0")) {
                    backToIdStep();
                } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                    backToIdLicenseStep();
                }
                break;
            case R.id.btn_license_next:
                // In the three-step flow the licence step is the last one, so next uploads both
                // pictures. In the four-step flow it only moves on to the extra document panel.
                if (licensePicReady) {
                    if (otherPicType.equals("0")) {
                        uploadIdAndLicense(true, true);
                    } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                        goToOtherPicStep();
                    }
                }
                break;
            case R.id.tv_license_show_example:
                launchLicenseCamera();
                break;
            case R.id.iv_idcard_re_button:
                launchIdCamera();
                break;
            case R.id.iv_license_re_button:
                launchLicenseCamera();
                break;
            // Skip jumps to the home screen with clear-top and uploads nothing.
            case R.id.tv_ignore:
                openActivityClearTop(this, HomeActivity.class, null);
                break;
            case R.id.btn_othercards_back:
                backToLicenseOtherStep();
                break;
            case R.id.tv_othercards_show_example:
                launchOtherPicCamera();
                break;
            case R.id.iv_othercards_re_button:
                launchOtherPicCamera();
                break;
            case R.id.btn_othercards_next:
                // Both the extra document and the hand-held ID photo are required. Having only one
                // does nothing.
                if (otherPicReady && holdYourIdPicReady) {
                    uploadAllPics(true, true, true);
                }
                break;
            case R.id.tv_beiqi_holdyourid:
                launchHoldYourIdCamera();
                break;
            case R.id.iv_holdyourid_re_button:
                launchHoldYourIdCamera();
                break;
            case R.id.rl_license_touch1:
                showLicenseTypePicker();
                break;
            case R.id.rl_license_touch2:
                showExpiryDatePicker();
                break;
        }
    }

    /**
     * 展示过期日期
     */
    private SimpleDateFormat dateFormat = null;
    /**
     * formattedDate and parsedDate are shared across every picker result. A failed parse leaves
     * parsedDate at the previous selection.
     */
    private String formattedDate = "";
    private Date parsedDate = null;

    /**
     * Opens a year-month-day picker that starts today and ends 50 years from now. The chosen date
     * goes into licenseEffectiveDate and tv_license_data.
     */
    private void showExpiryDatePicker() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        // Both bounds come from the same Date instant, so the range is exactly 50 calendar years.
        Calendar startTime = Calendar.getInstance();
        Date date = new Date();
        startTime.setTime(date);

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(date);
        endTime.add(Calendar.YEAR, 50);

        // The bounds are passed as "yyyy-MM-dd HH:mm" strings, while the callback's string is
        // parsed with the day-only dateFormat.
        TimeSelector timeSelectorTake = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                try {
                    // SimpleDateFormat.parse reads only as much of the string as the pattern
                    // needs, so any time part is ignored and the result is a plain day.
                    parsedDate = dateFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The day is re-formatted to canonical yyyy-MM-dd, because upload checks this
                // exact text with isValidExpiryDate and compareDates.
                formattedDate = DateUtils.format(parsedDate, "yyyy-MM-dd");

                licenseEffectiveDate = formattedDate;
                tv_license_data.setText(formattedDate);
            }

        }, DateUtils.format(startTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
        timeSelectorTake.setTitle("请选择到期时间");
        timeSelectorTake.setNextBtTip("确定");
        timeSelectorTake.setIsLoop(false);
        timeSelectorTake.setMode(TimeSelector.MODE.YMD);
        timeSelectorTake.show();
    }

    //date1>date2,返回1,date1<date2,返回-1,date1=date2,返回0
    private int compareDates(String DATE1, String DATE2, DateFormat df) {
        // Parses both strings with df and compares epoch millis. Any parse failure is caught and
        // leaves 0, which callers read as "same day". Upload rejects only a result of 1, so an
        // expiry equal to today passes.
        int i = 0;
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                i = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                i = -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return i;
    }

    /**
     * 展示准驾类型对话框
     */
    private void showLicenseTypePicker() {
        // Reset before showing, so the stored choice matches what a user who confirms without
        // scrolling would expect.
        selectedLicenseType = "C1";

        // On a repeat open only show is called, because the listeners and picker data were set up
        // the first time.
        if (licenseTypeDialog != null) {
            licenseTypeDialog.show();
        } else {
            // The dialog is bottom-anchored and full screen width: lp.width takes the screen width
            // in pixels.
            licenseTypeDialog = new Dialog(this, R.style.time_dialog2);
            licenseTypeDialog.setContentView(R.layout.dialog_license_type);

            Window dialogWindow = licenseTypeDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DisplayUtil.getInstance(this).getScreenWidth();
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);

            TextView tv_cancel1 = (TextView) licenseTypeDialog.findViewById(R.id.tv_cancel1);
            TextView tv_sure1 = (TextView) licenseTypeDialog.findViewById(R.id.tv_sure1);
            PickerView pv_station_list = (PickerView) licenseTypeDialog.findViewById(R.id.pv_station_list);
            tv_cancel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    licenseTypeDialog.dismiss();
                }
            });
            tv_sure1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    licenseTypeDialog.dismiss();
                    tv_license_model.setText(selectedLicenseType);
                    // Scans licenseTypes for the entry that is the same String object as
                    // selectedLicenseType and stores its 1-based index. For example, the default
                    // "C1" literal is the same object as index 0, which gives "1".
                    for (int i = 0; i < licenseTypes.length; i++) {
                        if (licenseTypes[i] == selectedLicenseType) {
                            driveType = (i + 1) + "";
                        }
                    }
                    // Confirming the class chains straight into the expiry date picker, so both
                    // licence fields are filled in one pass.
                    showExpiryDatePicker();
                }
            });

            // The picker reports the text of each newly selected item. The last one reported is
            // what the confirm button stores.
            pv_station_list.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectedLicenseType = text;
                }
            });
            // The list object is reused across builds and cleared first, so repeated filling never
            // duplicates entries.
            if (licenseTypeList == null) {
                licenseTypeList = new ArrayList<String>();
            } else {
                licenseTypeList.clear();
            }
            for (int i = 0; i < licenseTypes.length; i++) {
                licenseTypeList.add(licenseTypes[i]);
            }

            pv_station_list.setData(licenseTypeList);
            // Puts the picker on index 0, which matches the "C1" reset above.
            pv_station_list.setSelected(0);
            licenseTypeDialog.show();
        }
    }

    /**
     * Builds the multipart form for any mix of the three picture groups and posts it in one
     * request. Validation runs in order (ID, then licence, then extra document), and the first
     * failure dismisses the dialog, shows a toast and returns without a network call. The booleans
     * choose which groups are checked and added. For example, (false, true, false) sends only
     * dlPic, driveType and effective.
     */
    private void uploadAllPics(boolean IDCanUp, boolean LicenseCanUp, boolean OtherPicsCanUp) {
        // 显示上传对话框
        final LoadingDialog loadingUtil = new LoadingDialog(this, "上传中...");
        // The dialog is shown before validation, so every early return below has to dismiss it, or
        // the non-cancelable spinner would stay on screen.
        loadingUtil.setCancelable(false);
        loadingUtil.show();
        // Values are either File objects for the picture parts or Strings for plain fields. Both
        // kinds go to NetHelper.uploadFiles together.
        final Map<String, Object> params = new HashMap<String, Object>();
        // The ID file must still exist on disk, and both the number and the name fields must be
        // non-empty. The name is not sent as a form field: it is URL-encoded with emoji removed
        // and later placed in the query string.
        if (IDCanUp) {
            // 身份证照片
            File idFile = new File(idPicPath);
            if (!idFile.exists()) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            params.put("idCardPic", idFile);
            // The number is taken from the edit text, so manual corrections after the scan are
            // what get sent.
            if (StringUtil.isEmpty(et_idcard_number.getText().toString())) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "身份证号码不能为空！");
                return;
            }
            params.put("credentials", et_idcard_number.getText().toString());
            params.put("sex", sex);
            params.put("birthday", birthday);
            if (StringUtil.isEmpty(et_idcard_name.getText().toString())) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "姓名不能为空！");
                return;
            }
            // UTF-8 is always available in Java, so the catch here only satisfies the checked
            // exception.
            try {
                encodedUserName = URLEncoder.encode(StringUtil.removeEmoji(et_idcard_name.getText().toString()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The licence checks run in this order: the file exists, the displayed class is one of
        // licenseTypes, the expiry text is a strict yyyy-MM-dd date, and the expiry is not before
        // today.
        if (LicenseCanUp) {
            // 驾驶证照片
            File licenseFile = new File(licensePicPath);
            if (!licenseFile.exists()) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            params.put("dlPic", licenseFile);
            // Checks the label in tv_license_model rather than driveType alone, so an untouched
            // placeholder label fails even though driveType defaults to "1".
            if (StringUtil.isEmpty(driveType) || !isLicenseTypeValid()) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "请选择准驾类型！");
                return;
            }
            params.put("driveType", driveType);
            if (StringUtil.isEmpty(licenseEffectiveDate) || !isValidExpiryDate(licenseEffectiveDate)) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "请选择驾照到期日期！");
                return;
            }
            // Today is formatted with the same pattern, so the comparison works on whole days and
            // ignores the current time of day.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            if (compareDates(df.format(new Date()), licenseEffectiveDate, df) == 1) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                return;
            }
            params.put("effective", licenseEffectiveDate);
        }
        // The extra document must exist. The hand-held ID file is added for type "2" without its
        // own existence check, because the button that calls this method already requires
        // holdYourIdPicReady.
        if (OtherPicsCanUp){
            // 其它照片
            File otherPicsFile = new File(otherPicPath);
            File holdYourIDPicsFile = new File(holdYourIdPicPath);
            if (!otherPicsFile.exists()) {
                loadingUtil.dismiss();
                if (otherPicType.equals("1")) {
                    ToastUtil.showToast(getApplicationContext(), "工作证图片不存在或者已被删除，请重新拍摄！");
                } else if (otherPicType.equals("2")) {
                    ToastUtil.showToast(getApplicationContext(), "其它证件图片不存在或者已被删除，请重新拍摄！");
                }
                return;
            }
            // Type "1" sends the photo under mavenPic. Type "2" sends othersPicture plus
            // handsHoldIDCard.
            if (otherPicType.equals("1")) {
                params.put("mavenPic", otherPicsFile);
            } else if (otherPicType.equals("2")) {
                params.put("othersPicture", otherPicsFile);
                params.put("handsHoldIDCard", holdYourIDPicsFile);
            }

            // The same flag combinations as in readExtras decide which visible inputs must be
            // filled. Each filled input is emoji-stripped and URL-encoded into encodedCompanyName
            // or encodedDeptName.
            try {
                if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("0")) {
                    // 无需填写单位和部门
                } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("0")) {
                    if (StringUtil.isEmpty(et_danwei_name.getText().toString())) {
                        loadingUtil.dismiss();
                        ToastUtil.showToast(getApplicationContext(), otherPicFirstContent + "不能为空！");
                        return;
                    }
                    encodedCompanyName = URLEncoder.encode(StringUtil.removeEmoji(et_danwei_name.getText().toString()), "UTF-8");
                } else if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("1")) {
                    if (StringUtil.isEmpty(et_bumen_name.getText().toString())) {
                        loadingUtil.dismiss();
                        ToastUtil.showToast(getApplicationContext(), otherPicSecondContent + "不能为空！");
                        return;
                    }
                    encodedDeptName = URLEncoder.encode(StringUtil.removeEmoji(et_bumen_name.getText().toString()), "UTF-8");
                } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("1")) {
                    if (StringUtil.isEmpty(et_danwei_name.getText().toString())) {
                        loadingUtil.dismiss();
                        ToastUtil.showToast(getApplicationContext(), otherPicFirstContent + "不能为空！");
                        return;
                    }
                    encodedCompanyName = URLEncoder.encode(StringUtil.removeEmoji(et_danwei_name.getText().toString()), "UTF-8");

                    if (StringUtil.isEmpty(et_bumen_name.getText().toString())) {
                        loadingUtil.dismiss();
                        ToastUtil.showToast(getApplicationContext(), otherPicSecondContent + "不能为空！");
                        return;
                    }
                    encodedDeptName = URLEncoder.encode(StringUtil.removeEmoji(et_bumen_name.getText().toString()), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // 异步回调
        ApiStringCallback callback = new ApiStringCallback() {
            // Success closes this screen, so the caller sees the new state. The loading dialog is
            // dismissed first.
            @Override
            public void onSuccess(String data) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "上传成功！");
                finish();
            }

            @Override
            public void onMessage(String msg) {
                // On a server message or a network error the screen stays open, and the user can
                // press the button again. That rebuilds a fresh params map.
                params.clear();
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                params.clear();
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "网络错误！");
            }
        };
        // 上传图片，异步回调
        if (otherPicType.equals("1")) {
            // Type "1" sends only userName in the query. When IDCanUp is false the name is not
            // re-read, so the query carries whatever encodedUserName already holds, which starts
            // empty.
            NetHelper.uploadFiles(IDRegister4BeiQiActivity.this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + encodedUserName, params, callback);
        } else if (otherPicType.equals("2")) {
            // For type "2", company and department are appended only when the extra document group
            // is sent, because only that branch fills them.
            if (OtherPicsCanUp){
                NetHelper.uploadFiles(IDRegister4BeiQiActivity.this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + encodedUserName +
                        "&uploadPicCompany=" + encodedCompanyName + "&uploadPicDept=" + encodedDeptName, params, callback);
            }else {
                NetHelper.uploadFiles(IDRegister4BeiQiActivity.this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + encodedUserName, params, callback);

            }
        }


    }


    /**
     * 上传身份证照片和驾驶证照片
     */
    private void uploadIdAndLicense(boolean IDCanUp, boolean LicenseCanUp) {
        // 显示上传对话框
        final LoadingDialog loadingUtil = new LoadingDialog(this, "上传中...");
        // Same validate-then-post pattern as uploadAllPics, restricted to the ID and licence
        // groups of the three-step flow. It always posts with only userName in the query.
        loadingUtil.setCancelable(false);
        loadingUtil.show();
        final Map<String, Object> params = new HashMap<String, Object>();
        // Validation order is file existence, number, then name. The first failure dismisses the
        // spinner and returns.
        if (IDCanUp) {
            // 身份证照片
            File idFile = new File(idPicPath);
            if (!idFile.exists()) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            params.put("idCardPic", idFile);
            if (StringUtil.isEmpty(et_idcard_number.getText().toString())) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "身份证号码不能为空！");
                return;
            }
            params.put("credentials", et_idcard_number.getText().toString());
            params.put("sex", sex);
            params.put("birthday", birthday);
            try {
                if (StringUtil.isEmpty(et_idcard_name.getText().toString())) {
                    loadingUtil.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "姓名不能为空！");
                    return;
                }
                encodedUserName = URLEncoder.encode(StringUtil.removeEmoji(et_idcard_name.getText().toString()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The licence validation is identical to the one in uploadAllPics: file, class label,
        // strict date, not before today.
        if (LicenseCanUp) {
            // 驾驶证照片
            File licenseFile = new File(licensePicPath);
            if (!licenseFile.exists()) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            params.put("dlPic", licenseFile);
            if (StringUtil.isEmpty(driveType) || !isLicenseTypeValid()) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "请选择准驾类型！");
                return;
            }
            params.put("driveType", driveType);
            if (StringUtil.isEmpty(licenseEffectiveDate) || !isValidExpiryDate(licenseEffectiveDate)) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "请选择驾照到期日期！");
                return;
            }
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            if (compareDates(df.format(new Date()), licenseEffectiveDate, df) == 1) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                return;
            }
            params.put("effective", licenseEffectiveDate);
        }

        // 异步回调
        ApiStringCallback callback = new ApiStringCallback() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "上传成功！");
                finish();
            }

            @Override
            public void onMessage(String msg) {
                params.clear();
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                params.clear();
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "网络错误！");
            }
        };

        // 上传图片，异步回调
        NetHelper.uploadFiles(IDRegister4BeiQiActivity.this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + encodedUserName, params, callback);

    }

    /**
     * True only when the visible class label exactly equals one of licenseTypes. For example, "B2"
     * matches but "b2" does not.
     */
    private boolean isLicenseTypeValid() {
        for (int i = 0; i < licenseTypes.length; i++) {
            if (licenseTypes[i].equals(tv_license_model.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-lenient parsing rejects out-of-range parts such as a month of 13 or a day of 32 instead
     * of rolling them over. Trailing text after a valid date still parses.
     */
    private boolean isValidExpiryDate(String str) {
        boolean convertSuccess = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            format.setLenient(false);
            format.parse(str);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 身份证拍照
     */
    private void launchIdCamera() {
        // Starts the scanner activity from the passport SDK. Its result comes back under
        // requestCodeIdCard, and only resultCode 1 is treated as a finished scan.
        Intent intentID = new Intent(IDRegister4BeiQiActivity.this, CameraActivity.class);
        intentID.putExtra("nMainId", 2);
        // The SDK device code and the two numeric extras are passed through unchanged.
        intentID.putExtra("devcode", com.kernal.passport.sdk.utils.Devcode.devcode);
        intentID.putExtra("flag", 0);
        startActivityForResult(intentID, requestCodeIdCard);
    }

    /**
     * 驾驶证拍照
     */
    private void launchLicenseCamera() {
        // Each capture writes to a fixed file in a folder on external storage, so a retake
        // overwrites the earlier photo at the same path.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path field is first set to the folder and completed with the file name only when the
        // folder exists or can be created. On failure it stays a folder path and the toast is
        // shown.
        licensePicPath = Environment.getExternalStorageDirectory()
                .toString() + "/feezu/";
        String licensePicName = "licensesPic.png";
        File out = new File(licensePicPath);
        if (out.exists() || out.mkdirs()) {
            out = new File(licensePicPath, licensePicName);
            // The field now holds the full file path, which onActivityResult and the upload use.
            licensePicPath = licensePicPath + licensePicName;
            Uri uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, requestCodeLicense);
        } else {
            // The camera is not opened, so no result arrives, and licensePicReady keeps its
            // previous value.
            ToastUtil.showToast(getApplicationContext(), "licensePicPath is null.");
        }
    }

    /**
     * 其它证件拍照
     */
    private void launchOtherPicCamera() {
        // Same fixed-path capture pattern as the licence camera, using its own file name and
        // otherPicPath.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        otherPicPath = Environment.getExternalStorageDirectory()
                .toString() + "/feezu/";
        String otherPicsName = "otherPic.png";
        File out = new File(otherPicPath);
        if (out.exists() || out.mkdirs()) {
            out = new File(otherPicPath, otherPicsName);
            otherPicPath = otherPicPath + otherPicsName;
            Uri uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, requestCodeOtherPic);
        } else {
            ToastUtil.showToast(getApplicationContext(), "otherPicsPath is null.");
        }
    }

    /**
     * 手持身份证拍照
     */
    private void launchHoldYourIdCamera() {
        // Same fixed-path capture pattern, using holdYourIdPicPath and requestCodeHoldYourId.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        holdYourIdPicPath = Environment.getExternalStorageDirectory()
                .toString() + "/feezu/";
        String holdYourIDName = "holdYourID.png";
        File out = new File(holdYourIdPicPath);
        if (out.exists() || out.mkdirs()) {
            out = new File(holdYourIdPicPath, holdYourIDName);
            holdYourIdPicPath = holdYourIdPicPath + holdYourIDName;
            Uri uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, requestCodeHoldYourId);
        } else {
            ToastUtil.showToast(getApplicationContext(), "holdYourIDPicsPath is null");
        }
    }

    /**
     * 其它证件返回到驾驶证界面
     */
    private void backToLicenseOtherStep() {
        // Swaps back from the extra document panel to the licence panel and moves the step arrow
        // from step 3 to step 2.
        in_license.setVisibility(View.VISIBLE);
        in_othercards.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        // Resets step 3 to unselected only when no picture was taken. Under userStatus "4" it is
        // left alone, so the right/wrong icons from the restore state survive.
        if (!otherPicReady && !userStatus.equals("4")) {
            iv_progress4_3.setImageResource(R.drawable.id_unselected);
        }
    }

    /**
     * 驾驶证返回到身份证照片状态
     */
    private void backToIdLicenseStep() {
        // Four-step back from licence to ID. Step 2 is reset to unselected under the same
        // conditions as in backToLicenseOtherStep.
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri4_1.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        if (!licensePicReady && !userStatus.equals("4")) {
            iv_progress4_2.setImageResource(R.drawable.id_unselected);
        }
    }

    /**
     * Three-step counterpart of backToIdLicenseStep, using the progress3 icons.
     */
    private void backToIdStep() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri3_1.setVisibility(View.VISIBLE);
        iv_tri3_2.setVisibility(View.GONE);
        if (!licensePicReady && !userStatus.equals("4")) {
            iv_progress3_2.setImageResource(R.drawable.id_unselected);
        }
    }

    /**
     * 前往其它证件上传界面
     */
    private void goToOtherPicStep() {
        // Four-step move from licence to the extra document panel. Step 3 is highlighted only
        // while it is still empty and not in a re-submission.
        in_license.setVisibility(View.GONE);
        in_othercards.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.VISIBLE);
        if (!otherPicReady && !userStatus.equals("4")) {
            iv_progress4_3.setImageResource(R.drawable.id_selected);
        }
    }

    /**
     * 前往驾驶证上传界面
     */
    private void goToLicenseStep() {
        // Four-step move from ID to licence, highlighting step 2 under the same conditions.
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri4_1.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!licensePicReady && !userStatus.equals("4")) {
            iv_progress4_2.setImageResource(R.drawable.id_selected);
        }
    }

    /**
     * Three-step move from ID to licence, using the progress3 icons.
     */
    private void goToLicenseStepIdStep() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri3_1.setVisibility(View.GONE);
        iv_tri3_2.setVisibility(View.VISIBLE);
        if (!licensePicReady && !userStatus.equals("4")) {
            iv_progress3_2.setImageResource(R.drawable.id_selected);
        }
    }

    @Override
    public void initViews() {
    }

    /**
     * The left button abandons verification and opens home with clear-top. The right button only
     * closes the dialog.
     */
    private void initCancelDialog() {
        View cancel_view = View.inflate(this, R.layout.dialog_common_tips, null);
        TextView cancel_content_tips = (TextView) cancel_view.findViewById(R.id.tv_content_tips);


        // Leading tabs indent the tip text inside the dialog.
        cancel_content_tips.setText("\t\t\t\t" + getString(R.string.give_up_sure));

        cancelDialogUtil = new CommonDialog(this, false);
        cancelDialogUtil.setButtonTexts(getString(R.string.give_up_auth), getString(R.string.continue_auth));
        // The content view is the TextView found inside the inflated layout, not the whole
        // inflated view.
        cancelDialogUtil.setCustomViewWithButtons(getString(R.string.auth_renzheng), cancel_content_tips,
                new CommonDialog.LeftListener() {
                    @Override
                    public void onLeftClick() {
                        cancelDialogUtil.dismiss();
                        // 打开主页面
                        openActivityClearTop(IDRegister4BeiQiActivity.this, HomeActivity.class, null);
                    }
                }, new CommonDialog.RightListener() {
                    @Override
                    public void onRightClick() {
                        cancelDialogUtil.dismiss();
                    }
                });
    }

    /**
     * 设置输入过滤器
     */
    private void setInputFilters() {
        // Name, company and department share the filter set built with 25. The ID number gets the
        // set built with 18.
        InputFilter[] filters1 = StringUtil.createInputFilters(25);
        InputFilter[] filters2 = StringUtil.createInputFilters(18);

        et_idcard_name.setFilters(filters1);
        et_idcard_number.setFilters(filters2);

        et_danwei_name.setFilters(filters1);
        et_bumen_name.setFilters(filters1);
    }

    /**
     * Restores the three-step flow on a return visit. userStatus "1" simply shows the ID panel.
     * Under "4" the two review states pick which pictures must be re-sent, and "2" marks the one
     * to redo.
     */
    private void restoreIdStep() {
        if (userStatus.equals("1")) {
            in_id.setVisibility(View.VISIBLE);
        }
        // The three checks are mutually exclusive, so at most one state applies. For example, id
        // "2" with licence "1" gives state 1. If both are "1", nothing is changed.
        if (userStatus.equals("4")) {
            //重新上传身份证照片
            if (status_idpic.equals("2") && status_dcpic.equals("1")) {
                setStepState(1);
            }
            //重新上传驾驶证照片
            if (status_idpic.equals("1") && status_dcpic.equals("2")) {
                setStepState(2);
            }
            //重新上传身份证和驾驶证照片
            if (status_idpic.equals("2") && status_dcpic.equals("2")) {
                setStepState(3);
            }
        }
    }

    /**
     * Four-step version of restoreIdStep. The extra document's state comes from whichever of
     * status_otherpic or status_workpic is set.
     */
    private void restoreStepsByStatus() {
        if (userStatus.equals("1")) {
            btn_license_next.setText("下一步");
            in_id.setVisibility(View.VISIBLE);
        }
        // Each (id, licence, extra) triple maps to one state. For example, 2,1,1 gives 1, 1,2,2
        // gives 7 and 2,2,1 gives 5. The triples are disjoint, so at most one setFourStepState
        // runs. The triple 1,1,1 changes nothing.
        if (userStatus.equals("4")) {
            // 需要重新上传身份证照片
            if (status_idpic.equals("2") && status_dcpic.equals("1") && ((status_otherpic != null && status_otherpic.equals("1")) || ((status_workpic != null && status_workpic.equals("1"))))) {
                setFourStepState(1);
            }
            // 需要重新上传驾驶证照片
            if (status_idpic.equals("1") && status_dcpic.equals("2") && ((status_otherpic != null && status_otherpic.equals("1")) || ((status_workpic != null && status_workpic.equals("1"))))) {
                setFourStepState(2);
            }
            // 需要重新上传其它证件照片
            if (status_idpic.equals("1") && status_dcpic.equals("1") && ((status_otherpic != null && status_otherpic.equals("2")) || ((status_workpic != null && status_workpic.equals("2"))))) {
                setFourStepState(3);
            }
            // 需要重新上传身份证、驾驶证和其它证件照片
            if (status_idpic.equals("2") && status_dcpic.equals("2") && ((status_otherpic != null && status_otherpic.equals("2")) || ((status_workpic != null && status_workpic.equals("2"))))) {
                setFourStepState(4);
            }
            // 需要重新上传身份证和驾驶证照片
            if (status_idpic.equals("2") && status_dcpic.equals("2") && ((status_otherpic != null && status_otherpic.equals("1")) || ((status_workpic != null && status_workpic.equals("1"))))) {
                setFourStepState(5);
            }
            // 需要重新上传身份证和其它证件照片
            if (status_idpic.equals("2") && status_dcpic.equals("1") && ((status_otherpic != null && status_otherpic.equals("2")) || ((status_workpic != null && status_workpic.equals("2"))))) {
                setFourStepState(6);
            }
            // 需要重新上传驾驶证和其它证件照片
            if (status_idpic.equals("1") && status_dcpic.equals("2") && ((status_otherpic != null && status_otherpic.equals("2")) || ((status_workpic != null && status_workpic.equals("2"))))) {
                setFourStepState(7);
            }
        }
    }

    /**
     * 根据审核状态设置三步认证界面
     */
    private void setStepState(int stepValue) {
        // Configures the three-step panels for a re-submission: 1 redoes the ID only, 2 the
        // licence only, 3 both. States 1 and 2 replace a button listener, so that click no longer
        // reaches widgetClick.
        switch (stepValue) {
            case 1:
                // The ID panel opens in preview mode, showing the earlier upload, and the next
                // button becomes submit.
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_right);
                // The replacement listener uploads only the ID group. The licence panel is never
                // reached from here.
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idPicReady) {
                            uploadIdAndLicense(true, false);
                        }
                    }
                });
                break;
            // Opens directly on the licence panel, hides back/next and shows a dedicated submit
            // button. It also sets hasLicenseStep, so the licence result handler turns that submit
            // button green.
            case 2:
                hasLicenseStep = true;
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.VISIBLE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_right);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                iv_tri3_1.setVisibility(View.GONE);
                iv_tri3_2.setVisibility(View.VISIBLE);
                ll_license_back_next_area.setVisibility(View.GONE);
                btn_license_submit.setVisibility(View.VISIBLE);
                // Sends only the licence group. The ID fields are not validated because IDCanUp is
                // false.
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licensePicReady) {
                            uploadIdAndLicense(false, true);
                        }
                    }
                });
                break;
            // Both previews are shown, but the listeners from setupListeners are kept, so the
            // usual next path through the licence step uploads both pictures.
            case 3:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                break;
            default:
                break;
        }

    }

    /**
     * 根据审核状态设置四步认证界面
     */
    private void setFourStepState(int stepValue) {
        // Configures the four-step panels for the seven re-submission combinations worked out in
        // restoreStepsByStatus. Each case picks the opening panel, marks steps as right or wrong,
        // and may replace button listeners, so that only the flagged groups are validated and
        // uploaded.
        switch (stepValue) {
            case 1:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_right);
                // The ID button becomes a submit that sends only the ID group.
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idPicReady) {
                            uploadAllPics(true, false, false);
                        }
                    }
                });
                break;
            // Opens on the licence panel with its own submit button, and sets hasLicenseStep so
            // that button turns green after a new photo.
            case 2:
                hasLicenseStep = true;
                in_license.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_license_back_next_area.setVisibility(View.GONE);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);
                btn_license_submit.setVisibility(View.VISIBLE);
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licensePicReady) {
                            uploadAllPics(false, true, false);
                        }
                    }
                });
                break;
            // Opens on the extra document panel with both previews visible. The back/next bar is
            // swapped for a submit that needs both photos to be retaken.
            case 3:
                in_othercards.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.GONE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                // The hand-held ID area switches to preview as well, so the earlier upload shown
                // by loadUploadedImages is visible.
                ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                ll_holdyourid_area2.setVisibility(View.VISIBLE);

                iv_tri4_3.setVisibility(View.VISIBLE);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.GONE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                ll_othercards_back_submit_area.setVisibility(View.GONE);
                btn_othercards_submit.setVisibility(View.VISIBLE);
                btn_othercards_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherPicReady && holdYourIdPicReady) {
                            uploadAllPics(false, false, true);
                        }
                    }
                });
                break;
            // All three panels start in preview, and the default listeners from setupListeners
            // stay in place, so the usual path ends in uploadAllPics(true, true, true) from the
            // extra document step.
            case 4:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);

                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);

                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                ll_holdyourid_area2.setVisibility(View.VISIBLE);

                btn_license_next.setText("下一步");
                break;
            // The ID next button keeps its default listener and leads to the licence panel. There
            // the replaced next button uploads ID and licence together, skipping the extra
            // document step.
            case 5:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);

                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);

                // This listener replaces the one that would have moved on to the extra document
                // panel.
                btn_license_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licensePicReady) {
                            uploadAllPics(true, true, false);
                        }
                    }
                });
                break;
            // ID and extra document need redoing but the licence does not. The ID next button
            // therefore jumps straight to the extra document panel, and that panel's back button
            // returns straight to ID.
            case 6:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);

                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                ll_holdyourid_area2.setVisibility(View.VISIBLE);

                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);

                // Jumps past the licence step and moves the arrow from step 1 to step 3.
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idPicReady) {
                            in_id.setVisibility(View.GONE);
                            in_othercards.setVisibility(View.VISIBLE);
                            iv_tri4_1.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The mirror of the jump above. It keeps back navigation consistent with the
                // skipped licence step.
                btn_othercards_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        in_othercards.setVisibility(View.GONE);
                        in_id.setVisibility(View.VISIBLE);
                        iv_tri4_3.setVisibility(View.GONE);
                        iv_tri4_1.setVisibility(View.VISIBLE);
                    }
                });
                // Sends the ID and extra document groups. The licence is skipped because
                // LicenseCanUp is false.
                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (otherPicReady && holdYourIdPicReady) {
                            uploadAllPics(true, false, true);
                        }
                    }
                });
                break;
            // Licence and extra document need redoing. The licence submit button becomes a next
            // button that moves to the extra document panel, and that panel's next uploads both.
            case 7:
                hasLicenseStep = true;
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.VISIBLE);
                in_othercards.setVisibility(View.GONE);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);

                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                ll_holdyourid_area2.setVisibility(View.VISIBLE);

                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);

                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);

                ll_license_back_next_area.setVisibility(View.GONE);
                btn_license_submit.setVisibility(View.VISIBLE);
                // The text changes because this button now moves on instead of uploading.
                btn_license_submit.setText("下一步");
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licensePicReady) {
                            in_license.setVisibility(View.GONE);
                            in_othercards.setVisibility(View.VISIBLE);
                            iv_tri4_2.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // The ID group is left out, so encodedUserName keeps whatever value it already
                // holds.
                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (otherPicReady && holdYourIdPicReady) {
                            uploadAllPics(false, true, true);
                        }
                    }
                });

                break;
            default:
                break;
        }

    }

    /**
     * 加载已上传的照片
     */
    private void loadUploadedImages() {
        // Each preview is loaded only when a URL was passed in. On a fresh registration all URLs
        // are null and nothing loads.
        if (!StringUtil.isEmpty(url_idpic)) {
            AppHelper.loadIdCardPic(this, url_idpic, iv_idcard_re);
        }
        if (!StringUtil.isEmpty(url_dcpic)) {
            AppHelper.loadDriverLicensePic(this, url_dcpic, iv_license_re);
        }
        // Type "1" shows the work photo only. Type "2" shows the extra document and the hand-held
        // ID photo, and uses a different loader for the latter.
        if (otherPicType.equals("1")) {
            if (!StringUtil.isEmpty(url_workpic)) {
                AppHelper.loadWorkPhotoPic(this, url_workpic, iv_othercards_re);
            }
        } else if (otherPicType.equals("2")) {
            if (!StringUtil.isEmpty(url_otherpic)) {
                AppHelper.loadWorkPhotoPic(this, url_otherpic, iv_othercards_re);
            }
            if (!StringUtil.isEmpty(url_holdyourid)) {
                AppHelper.loadHandheldIdPic(this, url_holdyourid, iv_holdyourid_re);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The base class is expected to inflate this layout before the bind call in onCreate.
        return R.layout.activity_idregister4beiqi;
    }

    /**
     * True shows rl_3 (three-step bar) and false shows rl_4 (four-step bar). Exactly one of them
     * is visible afterwards.
     */
    private void toggleCompanyLayout(boolean isIncludeComponay) {
        if (isIncludeComponay) {
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.GONE);
        } else {
            rl_3.setVisibility(View.GONE);
            rl_4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回方法，如果是未认证返回，需要放弃认证
     */
    @Override
    public void onBackPressed() {
        // 已经登录还未认证，放弃认证返回主页
        if (isComeFromRegist) {
            // Mirrors the toolbar back arrow: from registration it asks before leaving, otherwise
            // it just closes.
            cancelDialogUtil.showTips();
        } else {
            finish();
        }
    }

    /**
     * Routes each result to its handler by request code. A cancelled or failed capture falls
     * through untouched, so previews and ready flags keep their earlier values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 扫描身份证处理
        if (requestCode == requestCodeIdCard && resultCode == 1) {
            // The three-step and four-step ID handlers differ only in which progress icon they
            // mark.
            if (otherPicType.equals("0")) {
                handleIdScanResultThreeStep(data);
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                handleIdScanResult(data);
            }
        }
        // 驾驶证拍照处理
        else if (requestCode == requestCodeLicense && resultCode == RESULT_OK) {
            // The camera saved the photo to licensePicPath itself, so the handlers read it from
            // disk rather than from data.
            if (otherPicType.equals("0")) {
                onLicenseResultCompany();
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                onLicenseResult();
            }

        }
        //拍摄其它证件成功
        else if (requestCode == requestCodeOtherPic) {
            // A cancelled capture of the extra document is ignored.
            if (resultCode == RESULT_OK) {
                onOtherPicResult();
            }
        }
        //拍摄手持身份证成功
        else if (requestCode == requestCodeHoldYourId && resultCode == RESULT_OK) {
            // The hand-held ID result has no data to read. The file at holdYourIdPicPath is the
            // result.
            onHoldYourIdResult();
        }
    }

    /**
     * The previews decode at 1/16 of each dimension. For example, a 4000x3000 photo shows at about
     * 250x187, which keeps memory low for a thumbnail.
     */
    private int bitmapSampleSize = 16;

    /**
     * Shows the extra document preview, marks it ready, then re-encodes the stored file at a
     * smaller size for upload.
     */
    private void onOtherPicResult() {
        /*
         * 拍照之后处理图片 1.更改上传界面
         */
        ll_othercards_area1.setVisibility(View.GONE);
        ll_othercards_area2.setVisibility(View.VISIBLE);

        // This small decode is only for the ImageView. The uploaded file is produced separately
        // below.
        Options options = new Options();
        options.inSampleSize = bitmapSampleSize;
        Bitmap bm = BitmapFactory.decodeFile(otherPicPath, options);
        iv_othercards_re.setImageBitmap(bm);
        otherPicReady = true;
        // Step 3 turns green, and both next and submit are enabled only once both photos exist.
        // Taking one photo alone changes nothing here.
        if (otherPicReady && holdYourIdPicReady) {
            iv_progress4_3.setImageResource(R.drawable.id_right);
            btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        // The file is decoded at half size and written back over the same path as JPEG at quality
        // 30. The upload then sends the smaller file, which still has its .png name but holds JPEG
        // data.
        Bitmap bmp = BitmapFactory.decodeFile(otherPicPath, buildBitmapOptions(2));
        saveBitmapToFile(bmp, otherPicPath);
    }

    /**
     * Same pattern as onOtherPicResult for the hand-held ID photo. The shared readiness check
     * means the order of the two captures does not matter.
     */
    private void onHoldYourIdResult() {
        /*
         * 拍照之后处理图片
         * 1.更改上传界面
         */
        ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
        ll_holdyourid_area2.setVisibility(View.VISIBLE);

        Options options = new Options();
        options.inSampleSize = bitmapSampleSize;
        Bitmap bm = BitmapFactory.decodeFile(holdYourIdPicPath, options);
        iv_holdyourid_re.setImageBitmap(bm);
        holdYourIdPicReady = true;
        // Whichever of the two photos arrives second completes this check.
        if (holdYourIdPicReady && otherPicReady) {
            iv_progress4_3.setImageResource(R.drawable.id_right);
            btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        // The hand-held photo is shrunk in place the same way.
        Bitmap bmp = BitmapFactory.decodeFile(holdYourIdPicPath, buildBitmapOptions(2));
        saveBitmapToFile(bmp, holdYourIdPicPath);
    }

    /**
     * Four-step licence handler. It marks progress step 2 right, fills the preview, enables next,
     * and also enables submit when a restore state added one.
     */
    private void onLicenseResult() {
        /*
         * 拍照之后处理图片
         * 1.更改上传界面
         */
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        // Marks the step right as soon as a photo exists, before class and expiry are chosen.
        // Those are checked only during upload.
        iv_progress4_2.setImageResource(R.drawable.id_right);

        Options options = new Options();
        options.inSampleSize = bitmapSampleSize;
        Bitmap bm = BitmapFactory.decodeFile(licensePicPath, options);
        iv_license_re.setImageBitmap(bm);
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licensePicReady = true;
        // btn_license_submit is visible only in restore states 2 and 7, the ones that set this
        // flag.
        if (hasLicenseStep) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        // Shrinks the licence photo in place: half size, JPEG quality 30.
        Bitmap bmp = BitmapFactory.decodeFile(licensePicPath, buildBitmapOptions(2));
        saveBitmapToFile(bmp, licensePicPath);
    }

    /**
     * Three-step twin of onLicenseResult. It differs only in marking progress3_2 instead of
     * progress4_2.
     */
    private void onLicenseResultCompany() {
        /*
         * 拍照之后处理图片
         * 1.更改上传界面
         */
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        // The three-step bar's second step is the licence.
        iv_progress3_2.setImageResource(R.drawable.id_right);

        Options options = new Options();
        options.inSampleSize = bitmapSampleSize;
        Bitmap bm = BitmapFactory.decodeFile(licensePicPath, options);
        iv_license_re.setImageBitmap(bm);
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licensePicReady = true;
        if (hasLicenseStep) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        Bitmap bmp = BitmapFactory.decodeFile(licensePicPath, buildBitmapOptions(2));
        saveBitmapToFile(bmp, licensePicPath);
    }

    /**
     * Four-step ID handler. It reads the recognition text and the saved image path from the
     * scanner result, fills the form when the text splits into six fields, and always shows the
     * image and marks the ID ready.
     */
    private void handleIdScanResult(Intent data) {
        // Reads only the recogResult and fullPagePath extras, and expects data to be non-null
        // whenever resultCode is 1.
        String result = data.getStringExtra("recogResult");
        Log.i("result--id-4", result);
        idPicPath = data.getStringExtra("fullPagePath");
        // Fields are taken by position: 0 name, 1 sex, 2 nation, 3 birth, 4 address, 5 ID number.
        // Each has its label prefix stripped, so "姓名:" followed by a name leaves just the name.
        recognizedFields = result.split(",");
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress4_1.setImageResource(R.drawable.id_right);
        // Any count other than six leaves the form untouched and shows a rescan hint. The picture
        // is still accepted and idPicReady still becomes true, so the user can type the fields by
        // hand.
        if (recognizedFields.length == 6) {
            et_idcard_name.setText(recognizedFields[0].replace("姓名:", ""));
            et_idcard_number.setText(recognizedFields[5].replace("公民身份号码:", ""));
            encodedUserName = recognizedFields[0].replace("姓名:", "");
            // A sex field matching neither character leaves sex at its previous value, which
            // starts as "0".
            if (recognizedFields[1].contains("男")) {
                sex = "1";
            } else if (recognizedFields[1].contains("女")) {
                sex = "0";
            }
            address = recognizedFields[4].replace("住址:", "");
            birthday = recognizedFields[3].replace("出生:", "");
            nation = recognizedFields[2].replace("民族:", "");
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.scan_id));
        }

        // The scan image is previewed at sample size 2, not 16, and is not re-encoded, so it is
        // uploaded as the scanner saved it.
        Options options = new Options();
        options.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(idPicPath, options);
        iv_idcard_re.setImageBitmap(bm);
        // The green background signals that btn_idcard_next now acts on click.
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idPicReady = true;
    }

    /**
     * Three-step twin of handleIdScanResult. It differs only in marking progress3_1 instead of
     * progress4_1.
     */
    private void handleIdScanResultThreeStep(Intent data) {
        String result = data.getStringExtra("recogResult");
        Log.i("result--id", result);
        idPicPath = data.getStringExtra("fullPagePath");
        recognizedFields = result.split(",");
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress3_1.setImageResource(R.drawable.id_right);
        if (recognizedFields.length == 6) {
            et_idcard_name.setText(recognizedFields[0].replace("姓名:", ""));
            et_idcard_number.setText(recognizedFields[5].replace("公民身份号码:", ""));
            encodedUserName = recognizedFields[0].replace("姓名:", "");
            if (recognizedFields[1].contains("男")) {
                sex = "1";
            } else if (recognizedFields[1].contains("女")) {
                sex = "0";
            }
            address = recognizedFields[4].replace("住址:", "");
            birthday = recognizedFields[3].replace("出生:", "");
            nation = recognizedFields[2].replace("民族:", "");
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.scan_id));
        }

        Options options = new Options();
        options.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(idPicPath, options);
        iv_idcard_re.setImageBitmap(bm);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idPicReady = true;
    }

    /**
     * Builds decode options with the given sample size. The result files are re-decoded with size
     * 2, which halves each dimension.
     */
    private BitmapFactory.Options buildBitmapOptions(int size) {
        // Requests a garbage collection before the large decode that follows.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Marks the decoded pixels as purgeable, which matters only on older Android releases.
        options.inPurgeable = true;
        options.inSampleSize = size;
        return options;
    }

    /**
     * Overwrites _file with the bitmap as JPEG at quality 30. IO errors are only printed, and the
     * stream is closed in finally whether or not writing succeeded.
     */
    public void saveBitmapToFile(Bitmap bitmap, String _file) {
        BufferedOutputStream bos = null;
        File file = new File(_file);
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The quality value 30 is a strong compression, chosen to keep the upload small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing can fail on its own, so it gets its own catch to keep one error from hiding
            // the other.
            if (bos != null) try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references bound in onCreate. After this no bound field may be used,
        // including by upload callbacks that arrive late.
        ButterKnife.unbind(this);
    }
}

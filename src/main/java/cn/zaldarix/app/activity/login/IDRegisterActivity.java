/*
 * Guides a user through photographing an identity card and a driving licence, and, when
 * otherPicType is 1 or 2, one extra document. It then uploads them with the typed details as one
 * multipart request to ApiUrls.UPLOAD_ID_PICS. Launch extras choose between the two-step layout
 * rl_3 and the three-step layout rl_4. For a returning user whose userStatus is 4, they also jump
 * to the rejected step and rewire its buttons to resend only the failed pictures. Camera results
 * come back through onActivityResult, which fills the form, shows previews and sets the ready
 * flags that gate next and submit clicks. submitAll and submitIdAndLicense check the collected
 * state, stop at the first failed check and finish the activity on success.
 */
package cn.zaldarix.app.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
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
import feezu.wcz_lib.util.DebugLog;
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

/*验证页面*/
public class IDRegisterActivity extends BaseActivity {

    /**
     * Tapping this prompt or iv_idcard_re_button starts the recognition scanner. After a scan,
     * iv_idcard_re shows the page at half size.
     */
    @Bind(R.id.tv_idcard_show_example)
    TextView tv_idcard_show_example;
    @Bind(R.id.tv_license_show_example)
    TextView tv_license_show_example;
    @Bind(R.id.iv_idcard_re)
    ImageView iv_idcard_re;
    @Bind(R.id.iv_license_re)
    ImageView iv_license_re;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Skip link for new registrations. It leaves for HomeActivity without uploading anything and
     * is hidden for resubmissions.
     */
    @Bind(R.id.tv_ignore)
    TextView tv_ignore;
    /**
     * Next buttons act only once the matching ready flag is true. The capture handlers turn their
     * background green at that same moment.
     */
    @Bind(R.id.btn_idcard_next)
    Button btn_idcard_next;
    @Bind(R.id.btn_license_next)
    Button btn_license_next;
    @Bind(R.id.btn_license_back)
    Button btn_license_back;
    @Bind(R.id.ll_idcard_area1)
    LinearLayout ll_idcard_area1;
    @Bind(R.id.ll_idcard_area2)
    LinearLayout ll_idcard_area2;
    @Bind(R.id.ll_license_area1)
    LinearLayout ll_license_area1;
    @Bind(R.id.ll_license_area2)
    LinearLayout ll_license_area2;
    @Bind(R.id.iv_progress3_1)
    ImageView iv_progress3_1;
    @Bind(R.id.iv_progress3_2)
    ImageView iv_progress3_2;
    @Bind(R.id.iv_idcard_re_button)
    ImageView iv_idcard_re_button;
    @Bind(R.id.iv_license_re_button)
    ImageView iv_license_re_button;
    @Bind(R.id.iv_progress4_1)
    ImageView iv_progress4_1;

    @Bind(R.id.iv_progress4_2)
    ImageView iv_progress4_2;
    @Bind(R.id.iv_progress4_3)
    ImageView iv_progress4_3;
    @Bind(R.id.iv_othercards_re_button)
    ImageView iv_othercards_re_button;
    @Bind(R.id.btn_license_submit)
    Button btn_license_submit;
    @Bind(R.id.btn_othercards_back)
    Button btn_othercards_back;
    @Bind(R.id.btn_othercards_next)
    Button btn_othercards_next;
    @Bind(R.id.btn_othercards_submit)
    Button btn_othercards_submit;
    @Bind(R.id.tv_othercards_show_example)
    TextView tv_othercards_show_example;
    /**
     * rl_3 holds the two-document layout and rl_4 the three-step one. showCompanyLayout shows one
     * and hides the other.
     */
    @Bind(R.id.rl_3)
    RelativeLayout rl_3;
    @Bind(R.id.rl_4)
    RelativeLayout rl_4;
    /**
     * Step panels. Every navigation helper below shows the panel it moves to and hides the panel
     * it leaves.
     */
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
    @Bind(R.id.et_idcard_name)
    EditText et_idcard_name;
    @Bind(R.id.et_idcard_number)
    EditText et_idcard_number;
    @Bind(R.id.iv_othercards_re)
    ImageView iv_othercards_re;
    @Bind(R.id.iv_tri3_1)
    ImageView iv_tri3_1;   //三角形1
    @Bind(R.id.iv_tri3_2)
    ImageView iv_tri3_2;    //三角形2
    @Bind(R.id.iv_tri4_1)
    ImageView iv_tri4_1;
    @Bind(R.id.iv_tri4_2)
    ImageView iv_tri4_2;
    @Bind(R.id.iv_tri4_3)
    ImageView iv_tri4_3;

    /**
     * Optional company and department inputs for the extra document. readIntentExtras decides
     * which rows are visible.
     */
    @Bind(R.id.ll_input)
    LinearLayout ll_input;
    @Bind(R.id.ll_input1)
    LinearLayout ll_input1;
    @Bind(R.id.ll_input2)
    LinearLayout ll_input2;
    @Bind(R.id.et_danwei_name)
    EditText et_danwei_name;
    @Bind(R.id.et_bumen_name)
    EditText et_bumen_name;
    @Bind(R.id.ll_license_back_next_area)
    LinearLayout ll_license_back_next_area;
    @Bind(R.id.ll_othercards_back_submit_area)
    LinearLayout ll_othercards_back_submit_area;
    @Bind(R.id.tv_name_type)
    TextView tv_name_type;

    /**
     * Remote picture URLs passed in for a resubmission. showCachedPics loads them into the
     * previews for display only; uploads always read local files.
     */
    private String idPicUrl;
    private String licensePicUrl;
    /**
     * Built once in initGiveUpDialog and shown by both the toolbar back arrow and the back key
     * when fromRegister is true.
     */
    private CommonDialog tipDialog;
    /**
     * These codes let onActivityResult tell the three camera launches apart, so they must stay
     * distinct from one another.
     */
    private int requestCodeId = 119;
    private int requestCodeLicense = 120;
    private int requestCodeOther = 233;
    /**
     * Set to true only by a successful capture in this session and never reset, these flags gate
     * next and submit clicks. A returning user must retake any picture that is sent again, because
     * cached URLs do not set them.
     */
    private boolean idCardReady = false;
    private boolean licenseReady = false;
    private boolean otherPicReady = false;
    /**
     * Scanner text split on commas. Six entries are expected, in this order: name, sex, ethnicity,
     * birth, address and ID number.
     */
    private String idRecogResults[];
    /**
     * Local path of the scanned page, taken from the scanner result. It is uploaded as idCardPic.
     */
    private String idFullPagePath = "";
    /**
     * Name sent in the upload query string. The scan handlers store the raw name here. A
     * submission that includes the ID part replaces it with the emoji-stripped, UTF-8 URL-encoded
     * text of et_idcard_name.
     */
    private String userNameEncoded = "";
    private String sex = "0";// |0女 |1男
    private String address = "";
    /**
     * Raw birth text from the scan. It is sent only when StringUtil.isDate accepts it; otherwise
     * an empty birthday is sent.
     */
    private String birthday = "";
    private String ethnicity = "";

    /**
     * URL-encoded input values. They are appended to the query only for otherPicType 2, and only
     * when the extra document is part of the upload.
     */
    private String companyNameEncoded = "";
    private String deptNameEncoded = "";
    @Bind(R.id.rl_license_touch1)
    RelativeLayout rl_license_touch1;
    @Bind(R.id.rl_license_touch2)
    RelativeLayout rl_license_touch2;
    private String pendingText = "";
    @Bind(R.id.tv_license_model)
    TextView tv_license_model;
    @Bind(R.id.tv_license_data)
    TextView tv_license_data;

    /**
     * Only 1 and 4 are checked. Status 1 just opens the ID panel. Status 4 lets the per-picture
     * statuses choose the step to redo, and stops the navigation helpers from resetting the
     * progress icons.
     */
    private String userStatus;
    private String idPicStatus;//    1：成功2：失败
    private String licensePicStatus;
    private String otherPicType;//     1 工作证 2 其它证件 0 只有两证
    private boolean fromRegister;//     注册进来是true

    /**
     * One-based position in licenseTypes, sent as driveType. The default 1 corresponds to C1.
     */
    private String driveType = "1";
    /**
     * Expiry date chosen in the picker, in yyyy-MM-dd form. Submission requires it to be a
     * strictly valid date that is not before today.
     */
    private String licenseExpiryText = "";
    /**
     * Set to a fixed file path each time the licence camera is launched. Each capture, and each
     * retake, overwrites that same file.
     */
    private String licensePicPath;
    private String otherPicPath = "";
    /**
     * True once a resubmission mode shows a standalone submit button, so that a new capture also
     * turns that button green.
     */
    private boolean licenseSubmitEnabled = false;
    private boolean otherSubmitEnabled = false;
    /**
     * The array order defines the driveType codes: C1 is 1, C2 is 2, and so on up to B2, which is
     * 7.
     */
    private String[] licenseTypes = new String[]{"C1", "C2", "A1", "A2", "A3", "B1", "B2"};
    private List<String> licenseTypeList = null;
    private String selectedLicenseType = licenseTypes[0];
    private Dialog licenseTypeDialog = null;
    /**
     * Sample size for preview decoding. 16 keeps one pixel in sixteen on each side, so a 4000×3000
     * photo previews at roughly 250×187.
     */
    private int sampleSize = 16;
    private SimpleDateFormat dateFormat = null;
    private String expiryDateText = "";
    private Date selectedDate = null;

    /**
     * Extra-document settings from the extras. Desc becomes the prompt text. A First or Second
     * type of 1 shows the matching input, hinted with its Content, and that input must then be
     * filled before upload.
     */
    private String otherPicDesc = "";
    private String otherPicFirstType = "";
    private String otherPicFirstContent = "";
    private String otherPicSecondType = "";
    private String otherPicSecondContent= "";

    /**
     * Only the URL and status pair that matches otherPicType is filled from the extras. The
     * company status check uses whichever status is non-null.
     */
    private String workPicUrl;
    private String otherCardPicUrl;
    private String workPicStatus; //工作照
    private String otherCardPicStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idregister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @Bind field. Nothing may touch those fields before this call, and nothing
        // may touch them after the unbind in onDestroy.
        ButterKnife.bind(this);
        // The extras must be read before setupViews, because the layout choice depends on
        // fromRegister, otherPicType and userStatus. readIntentExtras also sets view visibility,
        // so it must run after ButterKnife.bind.
        readIntentExtras();
        setupViews();
    }

    /**
     * Copies the launch extras into fields and sets up the extra-document inputs. A missing key
     * falls back to a new registration (fromRegister true) with only the two documents
     * (otherPicType 0).
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if(null == intent)
            return;
        Bundle bundle = intent.getExtras();
        if(null == bundle)
            return;

        fromRegister = bundle.getBoolean("isComefromRegist",true);
        otherPicType = bundle.getString("otherPicType","0");
        userStatus = bundle.getString("userStatus","");

        // For a resubmission, load the earlier picture URLs and statuses, so that setupViews can
        // show them and choose the failed step.
        if(fromRegister == false){
            //页面回显
            idPicUrl = bundle.getString("url_idpic");
            licensePicUrl = bundle.getString("url_dcpic");
            idPicStatus = bundle.getString("status_idpic");
            licensePicStatus = bundle.getString("status_dcpic");
            if (otherPicType.equals("1")) {
                workPicUrl = bundle.getString("url_workpic");
                workPicStatus = bundle.getString("status_workpic");
            }else if(otherPicType.equals("2")){
                otherCardPicUrl = bundle.getString("url_workpic_beiqi");
                otherCardPicStatus = bundle.getString("status_workpic_beiqi");
            }
        }

        // The first and second types select the input rows. For example, first 1 and second 0
        // shows only ll_input1, hinted with otherPicFirstContent. A pair outside the four listed
        // leaves the rows as the layout defines them.
        if( !otherPicType.equals("0") ){
            otherPicDesc = bundle.getString("otherPicDesc","");
            otherPicFirstType = bundle.getString("otherPicFist","0");
            otherPicFirstContent = bundle.getString("otherPicFistContent","");
            otherPicSecondType = bundle.getString("otherPicSecond","0");
            otherPicSecondContent = bundle.getString("otherPicSecondContent","");
            tv_othercards_show_example.setText(otherPicDesc);

            if (otherPicFirstType.equals("0") && otherPicSecondType.equals("0")) {
                ll_input.setVisibility(View.GONE);
            } else if (otherPicFirstType.equals("1") && otherPicSecondType.equals("0")) {
                ll_input1.setVisibility(View.VISIBLE);
                ll_input2.setVisibility(View.GONE);
                et_danwei_name.setHint(otherPicFirstContent);
            } else if (otherPicFirstType.equals("0") && otherPicSecondType.equals("1")) {
                ll_input1.setVisibility(View.GONE);
                ll_input2.setVisibility(View.VISIBLE);
                et_bumen_name.setHint(otherPicSecondContent);
            } else if (otherPicFirstType.equals("1") && otherPicSecondType.equals("1")) {
                ll_input1.setVisibility(View.VISIBLE);
                ll_input2.setVisibility(View.VISIBLE);
                et_danwei_name.setHint(otherPicFirstContent);
                et_bumen_name.setHint(otherPicSecondContent);
            }
        }
    }

    /**
     * Wires the toolbar, the dialog, the input filters and the click targets, then picks the
     * layout and the starting step. The status handlers run after the setOnClickListener(this)
     * calls, so the listeners they install replace the generic ones on the same buttons. Calling
     * them earlier would let the generic listeners win.
     */
    private void setupViews() {
        // The back arrow behaves like onBackPressed: a new registration must confirm through the
        // give-up dialog, and a resubmission simply closes.
        ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.title_authenticate, new ToolbarHelper.NavigationListener() {
            @Override
            public void onNavigationBack() {
                    if (fromRegister) {
                        tipDialog.showTips();
                    }else{
                        finish();
                    }
            }
        });

        initGiveUpDialog();
        initInputFilters();

        tv_idcard_show_example.setOnClickListener(this);
        btn_idcard_next.setOnClickListener(this);
        tv_license_show_example.setOnClickListener(this);
        btn_license_back.setOnClickListener(this);
        btn_license_next.setOnClickListener(this);
        iv_idcard_re_button.setOnClickListener(this);
        iv_license_re_button.setOnClickListener(this);
        btn_license_submit.setOnClickListener(this);
        btn_othercards_back.setOnClickListener(this);
        tv_othercards_show_example.setOnClickListener(this);
        iv_othercards_re_button.setOnClickListener(this);
        btn_othercards_next.setOnClickListener(this);
        tv_ignore.setOnClickListener(this);
        rl_license_touch1.setOnClickListener(this);
        rl_license_touch2.setOnClickListener(this);

        // A returning user never sees the skip link, gets the earlier pictures back and starts on
        // the step chosen from the rejection status.
        if(fromRegister==false){  //reject
            tv_ignore.setVisibility(View.GONE);
            showCachedPics();
            if (otherPicType.equals("0")) {
                //用回两证界面
                showCompanyLayout(true);
                applyUploadedStatus();
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                showCompanyLayout(false);
                applyUploadedStatusCompany();
            }
        } else {   //fromRegister==true  正常流程
            // New registration: choose the two-step or three-step layout and open the ID step.
            // With a third step, the licence button is relabelled Next because it no longer
            // submits.
            if (otherPicType.equals("0")) {
                //用回两证界面
                showCompanyLayout(true);
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                showCompanyLayout(false);
                btn_license_next.setText("下一步");
            }
            in_id.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ID number field gets the filters created for 18, the length of a mainland ID number. The
     * name, company and department fields share the set created for 25, despite the array's name.
     */
    private void initInputFilters(){
        InputFilter[] filters12 = StringUtil.createInputFilters(25);
        InputFilter[] filters18 = StringUtil.createInputFilters(18);
        et_idcard_name.setFilters(filters12);
        et_idcard_number.setFilters(filters18);
        et_danwei_name.setFilters(filters12);
        et_bumen_name.setFilters(filters12);
    }

    /**
     * Builds the confirmation dialog once. The left button closes it and opens HomeActivity
     * through openActivityClearTop; the right button only closes it. The tab prefix indents the
     * message.
     */
    private void initGiveUpDialog() {
        View item = View.inflate(this, R.layout.dialog_common_tips, null);
        TextView cancel_content_tips = (TextView) item.findViewById(R.id.tv_content_tips);
        cancel_content_tips.setText("\t\t\t\t"+getString(R.string.give_up_sure));
        tipDialog = new CommonDialog(this, false);
        tipDialog.setButtonTexts(getString(R.string.give_up_auth), getString(R.string.continue_auth));
        tipDialog.setCustomViewWithButtons(getString(R.string.auth_renzheng), cancel_content_tips, new CommonDialog.LeftListener() {
                    @Override
                    public void onLeftClick() {
                        tipDialog.dismiss();
                        openActivityClearTop(IDRegisterActivity.this, HomeActivity.class,null);
                    }
                },
                new CommonDialog.RightListener() {
                    @Override
                    public void onRightClick() {
                        tipDialog.dismiss();
                    }
                });
    }

    /*
  * 这里进行了单页面两证的显示
  * */
    private void applyUploadedStatus() {
        /*进入这个页面, 进行了判断, 对于最多有两张的图片,展示   */
        if (userStatus.equals("1")) {
            // Status 1 only reopens the ID step. The normal two-step flow then takes over through
            // widgetClick.
            in_id.setVisibility(View.VISIBLE);
            return;
        }
        // Status 4 maps the two statuses to showIdStep. ID 2 with licence 1 gives case 1, ID 1
        // with licence 2 gives case 2, and both 2 gives case 3. Both 1 matches nothing, so the
        // panels stay as the layout set them.
        if (userStatus.equals("4")) {
            //身份证失败, 驾驶证成功
            if(idPicStatus.equals("2") && licensePicStatus.equals("1")){
                showIdStep(1);//第一步失败UI 第二步成功UI
            }
            //身份证成功,驾驶证失败
            if(idPicStatus.equals("1") && licensePicStatus.equals("2")){
                showIdStep(2);//第一步成功UI 第二步失败UI
            }
            //身份证失败,驾驶证失败
            if(idPicStatus.equals("2") && licensePicStatus.equals("2")){
                showIdStep(3);//第一步失败UI 第二步失败UI
            }
        }
    }

    //公司认证跳转的阶段
    private void applyUploadedStatusCompany() {
        // The third status is whichever of otherCardPicStatus and workPicStatus is non-null,
        // because readIntentExtras fills only the one for otherPicType. Of the eight combinations
        // of 1 and 2, seven map to showProgressStep cases 1 to 7. All three at 1 matches nothing.
        if (userStatus.equals("1")) {
            btn_license_next.setText("下一步");
            in_id.setVisibility(View.VISIBLE);
            return;
        }
        //其他拍照情况
        if (userStatus.equals("4")) {
            // 身份证失败,驾驶证成功,凭信成功
            if (idPicStatus.equals("2") && licensePicStatus.equals("1") && ((otherCardPicStatus != null && otherCardPicStatus.equals("1")) || (workPicStatus != null && workPicStatus.equals("1")))) {
                showProgressStep(1);//第一步失败
            }
            // 身份证成功,驾驶证失败,凭信成功
            if (idPicStatus.equals("1") && licensePicStatus.equals("2") && ((otherCardPicStatus != null && otherCardPicStatus.equals("1")) || (workPicStatus != null && workPicStatus.equals("1")))) {
                showProgressStep(2);//第二步失败
            }
            // 身份证通过，驾驶证通过，凭信凭证失败，步骤3
            if (idPicStatus.equals("1") && licensePicStatus.equals("1") && ((otherCardPicStatus != null && otherCardPicStatus.equals("2")) || (workPicStatus != null && workPicStatus.equals("2")))) {
                showProgressStep(3);//第三步失败
            }
            // Cases 4 to 7 cover two or more failures. For example, ID 1, licence 2 and extra
            // document 2 reaches case 7 further down.
            if (idPicStatus.equals("2") && licensePicStatus.equals("2") && ((otherCardPicStatus != null && otherCardPicStatus.equals("2")) || (workPicStatus != null && workPicStatus.equals("2")))) {
                showProgressStep(4);
            }
            if (idPicStatus.equals("2") && licensePicStatus.equals("2") && ((otherCardPicStatus != null && otherCardPicStatus.equals("1")) || (workPicStatus != null && workPicStatus.equals("1")))) {
                showProgressStep(5);
            }
            if (idPicStatus.equals("2") && licensePicStatus.equals("1") && ((otherCardPicStatus != null && otherCardPicStatus.equals("2")) || (workPicStatus != null && workPicStatus.equals("2")))) {
                showProgressStep(6);
            }
            if (idPicStatus.equals("1") && licensePicStatus.equals("2") && ((otherCardPicStatus != null && otherCardPicStatus.equals("2")) || (workPicStatus != null && workPicStatus.equals("2")))) {
                showProgressStep(7);
            }
        }
    }

    //twe 显示身份证和驾驶证的步骤
    private void showIdStep(int i) {
        // Case 1, only the ID rejected: reopen the ID step on its preview area and relabel its
        // button Submit, so that only the ID is uploaded.
        if (i == 1) {
            //身份证展示失败信息
            in_id.setVisibility(View.VISIBLE);
            ll_idcard_area1.setVisibility(View.GONE);
            ll_idcard_area2.setVisibility(View.VISIBLE);
            //进行提交
            btn_idcard_next.setText("提交");
            iv_progress3_1.setImageResource(R.drawable.id_wrong);
            iv_progress3_2.setImageResource(R.drawable.id_right);
            // This listener replaces widgetClick for the button. It does nothing until a new scan
            // sets idCardReady, because the cached picture is not a local file.
            btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (idCardReady) {
                        submitIdAndLicense(true, false);
                    }
                }
            });

        } else if (i == 2) {
            //展示驾驶证提交失败
            licenseSubmitEnabled = true;
            // Case 2: go straight to the licence step, hide its back and next row, and show the
            // standalone submit button, which uploads only the licence.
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
            btn_license_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (licenseReady) {
                        submitIdAndLicense(false, true);
                    }
                }
            });
        } else if (i == 3) {
            //驾驶证和身份证都失败
            in_id.setVisibility(View.VISIBLE);
            // Case 3 replaces no listeners, so widgetClick runs the usual route: ID next opens the
            // licence step, and licence next submits both pictures.
            ll_idcard_area2.setVisibility(View.VISIBLE);
            ll_idcard_area1.setVisibility(View.GONE);
            ll_license_area2.setVisibility(View.VISIBLE);
            ll_license_area1.setVisibility(View.GONE);
            iv_progress3_1.setImageResource(R.drawable.id_wrong);
            iv_progress3_2.setImageResource(R.drawable.id_wrong);
        }
    }

    //four 显示两证和两张凭信的显示界面
    private void showProgressStep(int i) {
        // Cases 1 to 3 each reopen the single rejected step, with a button that sends only that
        // picture through submitAll. The flag set before cases 2 and 3 lets a fresh capture turn
        // the standalone submit green.
        if (i == 1) {
            //身份证和驾驶证回显
            in_id.setVisibility(View.VISIBLE);
            in_license.setVisibility(View.GONE);
            in_othercards.setVisibility(View.GONE);
            ll_idcard_area1.setVisibility(View.GONE);
            ll_idcard_area2.setVisibility(View.VISIBLE);
            btn_idcard_next.setText("提交");
            iv_progress4_1.setImageResource(R.drawable.id_wrong);
            iv_progress4_2.setImageResource(R.drawable.id_right);
            iv_progress4_3.setImageResource(R.drawable.id_right);
            btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (idCardReady) {
                        submitAll(true, false, false);
                    }
                }
            });

        } else if (i == 2) {
            licenseSubmitEnabled = true;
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
                    if (licenseReady) {
                        submitAll(false, true, false);
                    }
                }
            });

        } else if (i == 3) {
            otherSubmitEnabled = true;
            in_othercards.setVisibility(View.VISIBLE);
            in_id.setVisibility(View.GONE);
            in_license.setVisibility(View.GONE);
            ll_othercards_area1.setVisibility(View.GONE);
            ll_othercards_area2.setVisibility(View.VISIBLE);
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
                    if (otherPicReady)
                        submitAll(false, false, true);
                }
            });
        } else if (i == 4) {
            //身份证失败,驾驶证失败,凭信失败
            in_id.setVisibility(View.VISIBLE);
            // Case 4, all three rejected: every step switches to its retake area and no listener
            // is replaced. widgetClick drives the full ID, licence and extra-document route,
            // ending in submitAll(true, true, true).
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
            btn_license_next.setText("下一步");
        } else if (i == 5) {
            //身份证失败,驾驶证失败,凭信成功
            in_id.setVisibility(View.VISIBLE);
            // Case 5: btn_idcard_next keeps its widgetClick route to the licence step.
            // btn_license_next is replaced so that it uploads the ID and the licence together and
            // skips the accepted extra document.
            in_license.setVisibility(View.GONE);
            in_othercards.setVisibility(View.GONE);
            ll_idcard_area1.setVisibility(View.GONE);
            ll_idcard_area2.setVisibility(View.VISIBLE);
            iv_progress4_1.setImageResource(R.drawable.id_wrong);
            iv_progress4_2.setImageResource(R.drawable.id_wrong);
            iv_progress4_3.setImageResource(R.drawable.id_right);
            ll_license_area1.setVisibility(View.GONE);
            ll_license_area2.setVisibility(View.VISIBLE);
            btn_license_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (licenseReady)
                        submitAll(true, true, false);
                }
            });
        } else if (i == 6) {
            //身份证失败,驾驶证成功,凭信失败
            in_id.setVisibility(View.VISIBLE);
            // Case 6: ID next skips the accepted licence and opens the extra-document panel
            // directly. That panel's back and next buttons are rewired to return to the ID step
            // and to upload the ID with the extra document.
            ll_idcard_area1.setVisibility(View.GONE);
            ll_idcard_area2.setVisibility(View.VISIBLE);

            ll_othercards_area1.setVisibility(View.GONE);
            ll_othercards_area2.setVisibility(View.VISIBLE);
            iv_progress4_1.setImageResource(R.drawable.id_wrong);
            iv_progress4_2.setImageResource(R.drawable.id_right);
            iv_progress4_3.setImageResource(R.drawable.id_wrong);

            btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (idCardReady) {
                        in_id.setVisibility(View.GONE);
                        in_othercards.setVisibility(View.VISIBLE);
                        iv_tri4_1.setVisibility(View.GONE);
                        iv_tri4_3.setVisibility(View.VISIBLE);
                    }
                }
            });
            btn_othercards_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    in_othercards.setVisibility(View.GONE);
                    in_id.setVisibility(View.VISIBLE);
                    iv_tri4_3.setVisibility(View.GONE);
                    iv_tri4_1.setVisibility(View.VISIBLE);
                }
            });
            btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (otherPicReady)
                        submitAll(true, false, true);
                }
            });
        } else if (i == 7) {
            //身份证成功,驾驶证失败,凭信失败
            licenseSubmitEnabled = true;
            // Case 7: the ID was accepted, so start on the licence step. Its standalone button,
            // relabelled Next, moves on to the extra document once a licence is captured, and that
            // step's next button uploads the licence with the extra document. btn_othercards_back
            // still goes through backToLicenseStep.
            in_id.setVisibility(View.GONE);
            in_license.setVisibility(View.VISIBLE);
            in_othercards.setVisibility(View.GONE);
            ll_license_area1.setVisibility(View.GONE);
            ll_license_area2.setVisibility(View.VISIBLE);
            ll_othercards_area1.setVisibility(View.GONE);
            ll_othercards_area2.setVisibility(View.VISIBLE);
            iv_progress4_1.setImageResource(R.drawable.id_right);
            iv_progress4_2.setImageResource(R.drawable.id_wrong);
            iv_progress4_3.setImageResource(R.drawable.id_wrong);
            iv_tri4_1.setVisibility(View.GONE);
            iv_tri4_2.setVisibility(View.VISIBLE);
            ll_license_back_next_area.setVisibility(View.GONE);
            btn_license_submit.setVisibility(View.VISIBLE);
            btn_license_submit.setText("下一步");
            btn_license_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (licenseReady) {
                        in_license.setVisibility(View.GONE);
                        in_othercards.setVisibility(View.VISIBLE);
                        iv_tri4_2.setVisibility(View.GONE);
                        iv_tri4_3.setVisibility(View.VISIBLE);
                    }
                }
            });
            btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (otherPicReady)
                        submitAll(false, true, true);
                }
            });
        }
    }

    /**
     * 展示已上传的图片
     */
    private void showCachedPics() {
        // Loads earlier pictures from their remote URLs into the previews. Empty URLs are skipped,
        // and only the extra-document URL that matches otherPicType is used.
        if (!StringUtil.isEmpty(idPicUrl)) {
            AppHelper.loadIdCardPic(this, idPicUrl, iv_idcard_re);
        }
        if (!StringUtil.isEmpty(licensePicUrl)) {
            AppHelper.loadDriverLicensePic(this, licensePicUrl, iv_license_re);
        }
        if (otherPicType.equals("1")) {
            if (!StringUtil.isEmpty(workPicUrl)) {
                AppHelper.loadWorkPhotoPic(this, workPicUrl, iv_othercards_re);
            }
        } else if (otherPicType.equals("2")) {
            if (!StringUtil.isEmpty(otherCardPicUrl)) {
                AppHelper.loadWorkPhotoPic(this, otherCardPicUrl, iv_othercards_re);
            }
        }
    }

    /**
     * 切换公司和两证
     */
    private void showCompanyLayout(boolean flag) {
        // true selects the two-document layout rl_3; false selects the three-step layout rl_4.
        if (flag) {
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.GONE);
        } else {
            //公司图跳转
            rl_3.setVisibility(View.GONE);
            rl_4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
    }

    /**
     * Handles every view registered with setOnClickListener(this) in setupViews, except buttons
     * whose listener a status handler replaced. Next actions ignore taps, without a message, until
     * the step's picture is captured. otherPicType 0 uses the two-step helpers and submits at the
     * licence step; 1 and 2 use the company helpers and add the extra-document step.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ignore:
                openActivityClearTop(IDRegisterActivity.this, HomeActivity.class,null);
                break;
            case R.id.btn_idcard_next:
                if (idCardReady) {
                    if (otherPicType.equals("0")) {
                        goToLicenseStep();
                    } else if(otherPicType.equals("1") || otherPicType.equals("2")){
                        goToLicenseStepCompany();
                    }
                }
                break;
            case R.id.btn_license_back:
                if (otherPicType.equals("0")) {
                    backToIdStep();
                } else if(otherPicType.equals("1") || otherPicType.equals("2")){
                    backToIdStepCompany();
                }
                break;
            case R.id.btn_license_next:
                // With two documents the licence step is the last one, so next uploads both. With
                // three it moves on to the extra document.
                if (licenseReady) {
                    if (otherPicType.equals("0")) {
                        //初始的时候就是两证,
                        //如果不拍摄物证,直接提交两证认证
                        submitIdAndLicense(true, true);
                    } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                        goToOtherCardsStep();
                    }
                }
                break;
            case R.id.btn_othercards_back:
                backToLicenseStep();
                break;
            // Last step of the full three-step route, so all three parts are uploaded.
            case R.id.btn_othercards_next:
                if (otherPicReady) {
                    submitAll(true, true, true);
                }
                break;
            case R.id.tv_idcard_show_example:
                openIdCamera();
                break;
            case R.id.tv_license_show_example:
                openLicenseCamera();
                break;
            case R.id.iv_idcard_re_button:
                openIdCamera();
                break;
            case R.id.iv_license_re_button:
                openLicenseCamera();
                break;
            case R.id.iv_othercards_re_button:
                openOtherCamera();
                break;
            case R.id.tv_othercards_show_example:
                openOtherCamera();
                break;
            // Confirming a licence type opens the expiry picker straight away, so both values are
            // usually set in one pass.
            case R.id.rl_license_touch1:
                showLicenseTypeDialog();
                break;
            case R.id.rl_license_touch2:
                showExpiryDatePicker();
                break;
        }
    }

    /**
     * Opens a year-month-day picker whose range runs from now to fifty years ahead, passed as
     * yyyy-MM-dd HH:mm strings. The chosen string is parsed with the day-only format, which reads
     * the leading date and ignores any trailing time. The date is then reformatted into
     * licenseExpiryText, which submission validates, and into the visible text.
     */
    private void showExpiryDatePicker() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        Calendar dateStart = Calendar.getInstance();
        Date startDate = new Date();
        dateStart.setTime(startDate);
        Calendar dateEnd = Calendar.getInstance();
        dateEnd.setTime(startDate);
        dateEnd.add(Calendar.YEAR, 50);
        TimeSelector timeSelectorTake = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                try {
                    selectedDate = dateFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                expiryDateText = DateUtils.format(selectedDate, "yyyy-MM-dd");
                licenseExpiryText = expiryDateText;
                tv_license_data.setText(expiryDateText);
            }
        }, DateUtils.format(dateStart.getTime(), "yyyy-MM-dd HH:mm"),
                DateUtils.format(dateEnd.getTime(), "yyyy-MM-dd HH:mm"));
        timeSelectorTake.setTitle("请选择到期时间");
        timeSelectorTake.setNextBtTip("确定");
        timeSelectorTake.setIsLoop(false);  //是否循环滚动
        timeSelectorTake.setMode(TimeSelector.MODE.YMD);   //选择模式：年月日
        timeSelectorTake.show();
    }

    /**
     * Returns 1 when DATE1 is later, -1 when it is earlier, and 0 when the dates are equal or
     * either string fails to parse. Submission passes today first, so 1 means the expiry has
     * already passed; an expiry of today gives 0 and is accepted.
     */
    private int compareDates(String DATE1, String DATE2, DateFormat df) {
        int i1 = 0;
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                i1 = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                i1 = -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return i1;
    }

    //选择准驾类型
    private void showLicenseTypeDialog() {

        // Each opening resets the pending choice to C1. The dialog is built only on the first call
        // and kept in licenseTypeDialog, so the setup below runs once.
        selectedLicenseType = "C1";
        if (licenseTypeDialog != null) {
            licenseTypeDialog.show();
            return;
        }
        // The dialog is anchored to the bottom and sized to the full screen width.
        licenseTypeDialog = new Dialog(this, R.style.time_dialog2);
        licenseTypeDialog.setContentView(R.layout.dialog_license_type);
        Window dialogWindow = licenseTypeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (DisplayUtil.getInstance(this).getScreenWidth());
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
        // Confirm shows the choice and sets driveType to one more than the matching position in
        // licenseTypes; for example, A1 at index 2 gives 3. It then opens the date picker.
        tv_sure1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                licenseTypeDialog.dismiss();
                tv_license_model.setText(selectedLicenseType);
                for (int i = 0; i < licenseTypes.length; i++) {
                    if (licenseTypes[i] == selectedLicenseType) {
                        driveType = (i + 1) + "";
                    }
                }
                showExpiryDatePicker();
            }
        });
        // Only records the pending choice. Nothing is applied until confirm, and cancel discards
        // it.
        pv_station_list.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedLicenseType = text;
            }
        });
        // Refill the list the picker shows from licenseTypes. The clear branch stops the list from
        // growing when this code runs again.
        if (licenseTypeList == null) {
            licenseTypeList = new ArrayList<>();
        } else {
            licenseTypeList.clear();
        }
        for (int i = 0; i < licenseTypes.length; i++) {
            licenseTypeList.add(licenseTypes[i]);
        }
        pv_station_list.setData(licenseTypeList);
        pv_station_list.setSelected(0);
        licenseTypeDialog.show();
    }

    /*
    * 上传身份证、驾驶证及其它证件
    * */
    private void submitAll(boolean IDCanUp, boolean LicenseCanUp, boolean OtherPicsCanUp) {
        // Builds one multipart request from the parts flagged true and checks each one before
        // sending: the local file must exist, then the typed or chosen values must pass. The first
        // failed check dismisses the non-cancelable loading dialog and returns without a request.
        // Parts flagged false are left out of params entirely.
        final LoadingDialog loadingUtil = new LoadingDialog(this, "上传中...");
        loadingUtil.setCancelable(false);
        loadingUtil.show();
        final Map<String, Object> params = new HashMap();
        if (IDCanUp) {
            File idFile = new File(idFullPagePath);
            if (!idFile.exists()) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            // Files go into params under idCardPic, dlPic, mavenPic or othersPicture. Text values
            // go under credentials, sex, birthday, driveType and effective.
            params.put("idCardPic", idFile);
            if (StringUtil.isEmpty(et_idcard_number.getText().toString())) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "身份证号码不能为空！");
                return;
            }
            params.put("credentials", et_idcard_number.getText().toString());
            params.put("sex", sex);
            String tmpBirthday = "";
            if (StringUtil.isDate(birthday)) {
                tmpBirthday = birthday;
            }
            params.put("birthday", tmpBirthday);
            if (StringUtil.isEmpty(et_idcard_name.getText().toString())) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "姓名不能为空！");
                return;
            }
            // The name travels in the query string rather than the form, so it is stripped of
            // emoji and URL-encoded into userNameEncoded.
            try {
                userNameEncoded = URLEncoder.encode(StringUtil.removeEmoji(et_idcard_name.getText().toString()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (LicenseCanUp) {
            File licenseFile = new File(licensePicPath);
            if (!licenseFile.exists()) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            params.put("dlPic", licenseFile);
            // A non-empty driveType is not enough: the displayed licence text must also equal one
            // of the licenseTypes.
            if (StringUtil.isEmpty(driveType) || !isLicenseTypeValid()) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "请选择准驾类型！");
                return;
            }
            params.put("driveType", driveType);
            // First a strict yyyy-MM-dd check, then a comparison with today; an expiry before
            // today is refused.
            if (StringUtil.isEmpty(licenseExpiryText) || !isValidDate(licenseExpiryText)) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "请选择驾照到期日期！");
                return;
            }
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String dateNow = df.format(new Date());
            if (compareDates(dateNow, licenseExpiryText, df) == 1) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                return;
            }
            params.put("effective", licenseExpiryText);
        }
        if (OtherPicsCanUp) {
            File otherPicsFile = new File(otherPicPath);
            if (!otherPicsFile.exists()) {
                loadingUtil.dismiss();
                if (otherPicType.equals("1")) {
                    ToastUtil.showToast(getApplicationContext(), "工作证图片不存在或者已被删除，请重新拍摄！");
                } else if (otherPicType.equals("2")) {
                    ToastUtil.showToast(getApplicationContext(), "其它证件图片不存在或者已被删除，请重新拍摄！");
                }
                return;
            }
            // The form key depends on the kind of extra document: mavenPic for type 1,
            // othersPicture for type 2.
            if (otherPicType.equals("1")) {
                params.put("mavenPic", otherPicsFile);
            } else if (otherPicType.equals("2")) {
                params.put("othersPicture", otherPicsFile);
            }

            // Required inputs follow the same first and second type pairs that readIntentExtras
            // used to show them. Each filled value is encoded for the query string.
            try {
                if (otherPicFirstType.equals("0") && otherPicSecondType.equals("0")) {
                    // 无需填写
                } else if (otherPicFirstType.equals("1") && otherPicSecondType.equals("0")) {
                    if (StringUtil.isEmpty(et_danwei_name.getText().toString())) {
                        loadingUtil.dismiss();
                        ToastUtil.showToast(getApplicationContext(), otherPicFirstContent + "不能为空！");
                        return;
                    }
                    companyNameEncoded = URLEncoder.encode(StringUtil.removeEmoji(et_danwei_name.getText().toString()), "UTF-8");
                } else if (otherPicFirstType.equals("0") && otherPicSecondType.equals("1")) {
                    if (StringUtil.isEmpty(et_bumen_name.getText().toString())) {
                        loadingUtil.dismiss();
                        ToastUtil.showToast(getApplicationContext(), otherPicSecondContent+ "不能为空！");
                        return;
                    }
                    deptNameEncoded = URLEncoder.encode(StringUtil.removeEmoji(et_bumen_name.getText().toString()), "UTF-8");
                } else if (otherPicFirstType.equals("1") && otherPicSecondType.equals("1")) {
                    if (StringUtil.isEmpty(et_danwei_name.getText().toString())) {
                        loadingUtil.dismiss();
                        ToastUtil.showToast(getApplicationContext(), otherPicFirstContent + "不能为空！");
                        return;
                    }
                    companyNameEncoded = URLEncoder.encode(StringUtil.removeEmoji(et_danwei_name.getText().toString()), "UTF-8");
                    if (StringUtil.isEmpty(et_bumen_name.getText().toString())) {
                        loadingUtil.dismiss();
                        ToastUtil.showToast(getApplicationContext(), otherPicSecondContent + "不能为空！");
                        return;
                    }
                    deptNameEncoded = URLEncoder.encode(StringUtil.removeEmoji(et_bumen_name.getText().toString()), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        // On success the activity shows a message and closes. onMessage and onVolleyError only
        // dismiss the loading dialog and show a toast, so the user stays on the page and can
        // retry, which builds a new params map.
        ApiStringCallback apiStringCallback = new ApiStringCallback() {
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
        // Only otherPicType 2 adds company and department to the query, and only when the extra
        // document is part of this upload. Type 1 sends just the name.
        if (otherPicType.equals("1")) {
            NetHelper.uploadFiles(this,ApiUrls.UPLOAD_ID_PICS+"?userName="+userNameEncoded, params, apiStringCallback);
        } else if (otherPicType.equals("2")) {
            if (OtherPicsCanUp) {
                NetHelper.uploadFiles(this,ApiUrls.UPLOAD_ID_PICS+"?userName="+userNameEncoded+"&uploadPicCompany="+companyNameEncoded+"&uploadPicDept="+deptNameEncoded, params, apiStringCallback);
            } else {
                NetHelper.uploadFiles(this,ApiUrls.UPLOAD_ID_PICS+"?userName="+userNameEncoded, params, apiStringCallback);
            }

        }
    }

    /**
     * Runs the same ID and licence checks and builds the same params as submitAll, but without the
     * extra document. The two-document flow and its resubmission cases use it, and the query
     * always carries just the name.
     */
    private void submitIdAndLicense(boolean IDCanUp, boolean LicenseCanUp) {
        final LoadingDialog loadingUtil = new LoadingDialog(this, "上传中...");
        loadingUtil.setCancelable(false);
        loadingUtil.show();
        final Map<String, Object> params = new HashMap();
        if (IDCanUp) {
            File idFile = new File(idFullPagePath);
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
            String tmpBirthday = "";
            if (StringUtil.isDate(birthday)) {
                tmpBirthday = birthday;
            }
            params.put("birthday", tmpBirthday);
            try {
                if (StringUtil.isEmpty(et_idcard_name.getText().toString())) {
                    loadingUtil.dismiss();
                    ToastUtil.showToast(getApplicationContext(), "姓名不能为空！");
                    return;
                }
                userNameEncoded = URLEncoder.encode(StringUtil.removeEmoji(et_idcard_name.getText().toString()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }
        if (LicenseCanUp) {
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
            if (StringUtil.isEmpty(licenseExpiryText) || !isValidDate(licenseExpiryText)) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "请选择驾照到期日期！");
                return;
            }
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String dateNow = df.format(new Date());
            if (compareDates(dateNow, licenseExpiryText, df) == 1) {
                loadingUtil.dismiss();
                ToastUtil.showToast(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                return;
            }
            params.put("effective", licenseExpiryText);
        }
        ApiStringCallback apiStringCallback = new ApiStringCallback() {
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
        NetHelper.uploadFiles(this,ApiUrls.UPLOAD_ID_PICS+"?userName="+userNameEncoded, params, apiStringCallback);
    }

    /**
     * Compares the displayed licence text with each entry in licenseTypes using equals. For
     * example, B1 passes, and any text outside the list fails.
     */
    private boolean isLicenseTypeValid() {
        String licenesType = tv_license_model.getText().toString();
        for (int i = 0; i < licenseTypes.length; i++) {
            if (licenseTypes[i].equals(licenesType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With non-lenient parsing, out-of-range parts such as month 13 throw an error instead of
     * rolling over into the next year, so such a date is reported invalid.
     */
    private boolean isValidDate(String sDate) {
        boolean fISValid = true;
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            myFormat.setLenient(false);
            myFormat.parse(sDate);
        } catch (ParseException e) {
            fISValid = false;
        }
        return fISValid;
    }

    /**
     * Launches the scanner's CameraActivity with the extras it reads. Its result returns under
     * requestCodeId and counts as recognised only with result code 1.
     */
    private void openIdCamera() {
        Intent intentID = new Intent(this, CameraActivity.class);
        intentID.putExtra("nMainId", 2);
        intentID.putExtra("devcode", com.kernal.passport.sdk.utils.Devcode.devcode);
        intentID.putExtra("flag", 0);

        startActivityForResult(intentID, requestCodeId);
    }

    /**
     * Asks the system camera to write its photo to a fixed file in a feezu folder on external
     * storage. licensePicPath first holds the folder path and becomes the full file path only when
     * the folder exists or is created. Otherwise a toast is shown and no camera starts.
     */
    private void openLicenseCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        licensePicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        String licensePicName = "licensesPic.png";
        File mediaStorageDir = new File(licensePicPath);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            ToastUtil.showToast(getApplicationContext(), "licensePicPath is null.");
        } else {
            File out = new File(licensePicPath, licensePicName);
            licensePicPath = licensePicPath + licensePicName;
            Uri uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, requestCodeLicense);
        }
    }

    /**
     * Follows the same pattern as openLicenseCamera, with its own file name, path field and
     * request code.
     */
    private void openOtherCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        otherPicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        String otherPicsName = "otherPic.png";
        File mediaStorageDir = new File(otherPicPath);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            ToastUtil.showToast(getApplicationContext(), "otherPicsPath is null.");
        } else {
            File out = new File(otherPicPath, otherPicsName);
            otherPicPath = otherPicPath + otherPicsName;
            Uri uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, requestCodeOther);
        }
    }

    /**
     * Moves the pointer back from the extra-document step. If no third picture was taken, its icon
     * returns to unselected, except under status 4, where the right and wrong icons set by
     * showProgressStep must stay.
     */
    private void backToLicenseStep() {
        in_license.setVisibility(View.VISIBLE);
        in_othercards.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!otherPicReady && !userStatus.equals("4")) {
            iv_progress4_3.setImageResource(R.drawable.id_unselected);
        }
    }

    /**
     * Three-step counterpart of backToIdStep. It uses the tri4 pointers and resets iv_progress4_2
     * under the same conditions.
     */
    private void backToIdStepCompany() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri4_1.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        if (!licenseReady && !userStatus.equals("4")) {
            iv_progress4_2.setImageResource(R.drawable.id_unselected);
        }
    }

    /**
     * Returns from the licence step to the ID step in the two-document layout. The licence icon
     * goes back to unselected only if nothing was captured and the user is not resubmitting.
     */
    private void backToIdStep() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri3_1.setVisibility(View.VISIBLE);
        iv_tri3_2.setVisibility(View.GONE);
        if (!licenseReady && !userStatus.equals("4")) {
            iv_progress3_2.setImageResource(R.drawable.id_unselected);
        }
    }

    /**
     * Mirror of backToLicenseStep: the third icon is marked selected under the same conditions,
     * showing that the step is now current.
     */
    private void goToOtherCardsStep() {
        in_license.setVisibility(View.GONE);
        in_othercards.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.VISIBLE);
        if (!otherPicReady && !userStatus.equals("4")) {
            iv_progress4_3.setImageResource(R.drawable.id_selected);
        }
    }

    /**
     * Three-step counterpart of goToLicenseStep, using the tri4 pointers and iv_progress4_2.
     */
    private void goToLicenseStepCompany() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri4_1.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!licenseReady && !userStatus.equals("4")) {
            iv_progress4_2.setImageResource(R.drawable.id_selected);
        }
    }

    /**
     * Shows the licence step in the two-document layout and marks its icon selected, unless a
     * capture or a rejection already set that icon.
     */
    private void goToLicenseStep() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri3_1.setVisibility(View.GONE);
        iv_tri3_2.setVisibility(View.VISIBLE);
        if (!licenseReady && !userStatus.equals("4")) {
            iv_progress3_2.setImageResource(R.drawable.id_selected);
        }
    }

    /**
     * The ID scanner reports success with result code 1, the system camera with RESULT_OK. Any
     * other code, such as a cancelled capture, leaves the state unchanged. The ID and licence
     * handler pairs differ only in which progress icon they update, so otherPicType decides
     * between them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodeId && resultCode == 1) {//ResultCode = 1识别成功
            if (otherPicType.equals("0")) {
                handleIdScanResult(data);
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                handleIdScanResultCompany(data);
            }

        } else if (requestCode == requestCodeLicense && resultCode == RESULT_OK) {
            if (otherPicType.equals("0")) {
                onLicenseCaptured();
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                onCompanyLicenseCaptured();
            }

        } else if (requestCode == requestCodeOther && resultCode == RESULT_OK) {
            onOtherPicCaptured();
        }
    }

    /**
     * Shows a 1/16-scale preview, marks the step done and turns its buttons green. It then decodes
     * the photo again at half size and overwrites the same file as JPEG at quality 30, so the
     * later upload sends the smaller image; a 4000×3000 photo is saved at 2000×1500. A retake
     * repeats the shrink on the new photo.
     */
    private void onOtherPicCaptured() {
        ll_othercards_area1.setVisibility(View.GONE);
        ll_othercards_area2.setVisibility(View.VISIBLE);
        iv_progress4_3.setImageResource(R.drawable.id_right);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap pic = BitmapFactory.decodeFile(otherPicPath, opts);
        iv_othercards_re.setImageBitmap(pic);
        btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
        otherPicReady = true;
        if (otherSubmitEnabled) {
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }
        Bitmap bm = BitmapFactory.decodeFile(otherPicPath, createDecodeOptions(2));
        saveBitmapToFile(bm, otherPicPath);
    }

    /**
     * Licence-capture handling for the three-step layout: same preview, flags and in-place shrink
     * as onOtherPicCaptured, marking iv_progress4_2.
     */
    private void onCompanyLicenseCaptured() {
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress4_2.setImageResource(R.drawable.id_right);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap pic = BitmapFactory.decodeFile(licensePicPath, opts);
        iv_license_re.setImageBitmap(pic);
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licenseReady = true;
        if (licenseSubmitEnabled) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }
        Bitmap bm = BitmapFactory.decodeFile(licensePicPath, createDecodeOptions(2));
        saveBitmapToFile(bm, licensePicPath);
    }

    /**
     * Licence-capture handling for the two-document layout. It is identical to
     * onCompanyLicenseCaptured except that it marks iv_progress3_2.
     */
    private void onLicenseCaptured() {
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress3_2.setImageResource(R.drawable.id_right);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap pic = BitmapFactory.decodeFile(licensePicPath, opts);
        iv_license_re.setImageBitmap(pic);
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licenseReady = true;
        if (licenseSubmitEnabled) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }
        Bitmap bm = BitmapFactory.decodeFile(licensePicPath, createDecodeOptions(2));
        saveBitmapToFile(bm, licensePicPath);
    }

    /**
     * Same parsing and effects as handleIdScanResult, but marks iv_progress4_1 for the three-step
     * layout.
     */
    private void handleIdScanResultCompany(Intent data) {
        String result = data.getStringExtra("recogResult");
        DebugLog.logInfo(TAG, "successOnIDFor4 : spliteIDResult :" + idRecogResults);
        idFullPagePath = data.getStringExtra("fullPagePath");
        idRecogResults = result.split(",");
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress4_1.setImageResource(R.drawable.id_right);
        if (idRecogResults.length == 6) {
            et_idcard_name.setText(idRecogResults[0].replace("姓名:", ""));
            et_idcard_number.setText(idRecogResults[5].replace("公民身份号码:", ""));
            userNameEncoded = idRecogResults[0].replace("姓名:", "");
            if (idRecogResults[1].contains("男")) {
                sex = "1";
            } else if (idRecogResults[1].contains("女")) {
                sex = "0";
            }
            address = idRecogResults[4].replace("住址:", "");
            birthday = idRecogResults[3].replace("出生:", "");
            ethnicity = idRecogResults[2].replace("民族:", "");
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.scan_id));
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(idFullPagePath, opt);
        iv_idcard_re.setImageBitmap(bm);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idCardReady = true;
    }

    /**
     * Expects recogResult as six comma-separated, labelled fields. With exactly six, the labels
     * are stripped into the name and number inputs, and sex is set from field 1: "1" if it
     * contains 男, "0" if it contains 女. Birthday, address and ethnicity are set the same way. Any
     * other count shows a toast, but the page image is still shown and idCardReady is set, so the
     * user can type the values by hand.
     */
    private void handleIdScanResult(Intent data) {
        String result = data.getStringExtra("recogResult");
        idFullPagePath = data.getStringExtra("fullPagePath");
        idRecogResults = result.split(",");
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress3_1.setImageResource(R.drawable.id_right);
        if (idRecogResults.length == 6) {
            et_idcard_name.setText(idRecogResults[0].replace("姓名:", ""));
            et_idcard_number.setText(idRecogResults[5].replace("公民身份号码:", ""));
            // The raw name is stored here; submission encodes it again from the input field.
            userNameEncoded = idRecogResults[0].replace("姓名:", "");
            if (idRecogResults[1].contains("男")) {
                sex = "1";
            } else if (idRecogResults[1].contains("女")) {
                sex = "0";
            }
            address = idRecogResults[4].replace("住址:", "");
            birthday = idRecogResults[3].replace("出生:", "");
            ethnicity = idRecogResults[2].replace("民族:", "");
        } else {
            ToastUtil.showToast(this, getResources().getString(R.string.scan_id));
        }
        // The scanned page is shown at half size but left as it is on disk, so it is uploaded
        // unchanged.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(idFullPagePath, opt);
        iv_idcard_re.setImageBitmap(bm);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idCardReady = true;
    }

    /**
     * Options for the half-size decode that comes before saving. It requests a garbage collection
     * first, which the runtime may treat only as a hint.
     */
    private BitmapFactory.Options createDecodeOptions(int ratio) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = ratio;
        return options;
    }

    /**
     * Overwrites filePath with the bitmap as JPEG at quality 30, whatever the file's extension. IO
     * errors are only printed, so callers cannot tell that a write failed; the stream is closed in
     * finally in every case.
     */
    public void saveBitmapToFile(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches the toolbar back arrow: a new registration must confirm through the give-up dialog,
     * and a resubmission just closes.
     */
    @Override
    public void onBackPressed() {
        if(fromRegister) {
            tipDialog.showTips();
        }else{
            finish();
        }
    }

    /**
     * Unbinding after the base teardown sets all view fields to null, so no code may use them
     * after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}

/*
 * Shows a camera barcode scanner with a torch toggle, plus a second tab where the user types the
 * code by hand and sends it back to the caller. onCreate inflates and binds the views, may size a
 * spacer to the status bar, then hands the barcode view to a CaptureManager, which starts decoding
 * and afterwards receives the pause, resume, save and destroy calls. The torch state is synced
 * both ways: the checkbox drives the barcode view, and the barcode view's torch callbacks set the
 * checkbox back. currentMode records the visible tab, and the tab handlers read it before changing
 * it.
 */
package cn.zaldarix.app.activity.qrcode;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.DeviceUtil;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

public class CustomScanAct extends BaseActivity implements CompoundButton.OnCheckedChangeListener, DecoratedBarcodeView.TorchListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.v_status_bar)
    View v_status_bar;
    @Bind(R.id.cb_light)
    CheckBox cb_light;
    @Bind(R.id.tv_scan_code)
    TextView tv_scan_code;
    @Bind(R.id.tv_input_code)
    TextView tv_input_code;
    @Bind(R.id.tv_notice4scan)
    TextView tv_notice4scan;
    @Bind(R.id.tv_title4scan)
    TextView tv_title4scan;
    @Bind(R.id.rl_border)
    RelativeLayout rl_border;
    @Bind(R.id.ll_border)
    LinearLayout ll_border;
    @Bind(R.id.ll_input_area)
    LinearLayout ll_input_area;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.dbv_custom)
    DecoratedBarcodeView mDBV;
    @Bind(R.id.et_inputcode)
    EditText et_inputcode;
    @Bind(R.id.tv_commit)
    TextView tv_commit;

    /**
     * Created in initScanner from onCreate; the lifecycle methods below all dereference it.
     */
    private CaptureManager capture;
    /**
     * Only set when immersive mode is supported; otherwise it stays 0 and the spacer keeps its
     * layout height.
     */
    private int statusBarHeight;
    private int currentMode = 0;//0 扫描模式,1手动输入模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customscan);
        ButterKnife.bind(this);
        // With a transparent status bar the content starts underneath it, so the v_status_bar
        // spacer is given the bar's pixel height.
        if (DeviceUtil.isImmersiveSupported()) {
            //透明状态栏
            AppHelper.setTransparentStatusBar(this);
            statusBarHeight = getSystemBarHeight(0);
            // The cast assumes the spacer's parent is a LinearLayout; any other parent type throws
            // ClassCastException here.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v_status_bar.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = statusBarHeight;// 控件的高强制设成状态栏高度
            v_status_bar.setLayoutParams(linearParams);
        }
        initScanner(savedInstanceState);
    }


    /**
     * The torch listener is registered before the CaptureManager is built, and
     * initializeFromIntent reads the launch intent and any saved state before decode starts
     * scanning.
     */
    private void initScanner(Bundle savedInstanceState) {
        mDBV.setTorchListener(this);
        capture = new CaptureManager(this, mDBV);
        capture.initializeFromIntent(getIntent(), savedInstanceState);

        capture.decode();
        //设置监听
        cb_light.setOnCheckedChangeListener(this);
        // The activity itself is the click listener for these four views; widgetClick handles
        // exactly these ids.
        tv_scan_code.setOnClickListener(this);
        tv_input_code.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    /**
     * Only the torch checkbox uses this listener. After a tap, the torch callbacks set the same
     * checked value again; CompoundButton does not notify for an unchanged state, so the two
     * listeners do not loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_light:
                if (isChecked) {//打开开关
                    mDBV.setTorchOn();
                    cb_light.setTextColor(Color.parseColor("#8fbe3d"));
                } else {
                    mDBV.setTorchOff();
                    cb_light.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // showScanTab compares against the previous mode, so it must run before currentMode is
            // reassigned. Tapping the tab that is already active skips the icon reload but still
            // refreshes the views.
            case R.id.tv_scan_code:
                //点击扫描二维码
                showScanTab();
                currentMode = 0;
                refreshTabViews();
                break;
            case R.id.tv_input_code:
                //点击手动输入二维码
                showInputTab();
                currentMode = 1;
                refreshTabViews();
                break;
            case R.id.tv_commit:
                //手动输入二维码成功,将其返回
                submitInput();
                break;
        }
    }

    /**
     * Empty text only shows a toast and keeps the screen open; otherwise the typed text goes back
     * under the extra key "scanResult".
     */
    private void submitInput() {
        if (StringUtil.isEmpty(et_inputcode.getText().toString())) {
            ToastUtil.showToast(this, getResources().getString(R.string.empty_notice));
        } else {
            // This intent starts nothing; it only carries the extra back through setResult to the
            // activity that launched this one for a result.
            Intent intent = new Intent(this, VehicleControlActivity2.class);
            String entity = et_inputcode.getText().toString();
            intent.putExtra("scanResult", entity);
            // The caller has to check for result code 233, not RESULT_OK, to read the manual
            // input.
            setResult(233, intent);
            finish();
        }
    }

    /**
     * Swaps the top icons only when leaving input mode; when scan mode is already active it does
     * nothing.
     */
    private void showScanTab() {
        if (currentMode != 0) {
            updateTabIcons(R.drawable.scan_checked, R.drawable.input_unchecked);
        }
    }

    private void showInputTab() {
        if (currentMode != 1) {
            updateTabIcons(R.drawable.scan_unchecked, R.drawable.input_checked);
        }
    }

    /**
     * Any currentMode other than 0 or 1 leaves every view unchanged.
     */
    private void refreshTabViews() {
        switch (currentMode) {
            case 0:
                //扫描模式,所以其他界面不可见
                tv_notice4scan.setVisibility(View.VISIBLE);
                rl_border.setVisibility(View.VISIBLE);
                ll_border.setBackgroundResource(R.color.transparent);//还原透明色
                tv_title4scan.setText(R.string.scancode);
                ll_input_area.setVisibility(View.GONE);
                tv_scan_code.setTextColor(Color.parseColor("#8fbe3d"));
                tv_input_code.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                //手动输入模式
                tv_notice4scan.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the border's space in the layout, so the views
                // around it do not shift when switching tabs.
                rl_border.setVisibility(View.INVISIBLE);//占位隐藏
                ll_border.setBackgroundResource(R.color.scan_bg);
                tv_title4scan.setText(R.string.inputcode);
                ll_input_area.setVisibility(View.VISIBLE);
                tv_scan_code.setTextColor(Color.parseColor("#FFFFFF"));
                tv_input_code.setTextColor(Color.parseColor("#8fbe3d"));
                break;
        }
    }

    private Drawable scanIcon = null;
    private Drawable inputIcon = null;

    /**
     * Loads both drawables fresh on each call and sets their bounds explicitly.
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a drawable
     * whose bounds are empty.
     */
    private void updateTabIcons(int scanPic, int inputPic) {
        scanIcon = null;
        scanIcon = getResources().getDrawable(scanPic);
        scanIcon.setBounds(0, 0, scanIcon.getMinimumWidth(), scanIcon.getMinimumHeight());
        inputIcon = null;
        inputIcon = getResources().getDrawable(inputPic);
        inputIcon.setBounds(0, 0, scanIcon.getMinimumWidth(), scanIcon.getMinimumHeight());

        tv_scan_code.setCompoundDrawables(null, scanIcon, null, null);
        tv_input_code.setCompoundDrawables(null, inputIcon, null, null);
    }

    /**
     * Type 0 reads the status bar height and type 1 the navigation bar height, in pixels, from the
     * framework's "android" dimens. Any other type leaves resourceId at 0, as does a dimen the
     * platform lacks, and getDimensionPixelSize then throws Resources.NotFoundException.
     */
    public int getSystemBarHeight(int type) {
        int resourceId = 0;
        if (type == 0) {
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        } else if (type == 1) {
            resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        }
        return getResources().getDimensionPixelSize(resourceId);
    }

    public void f() {

    }

    /**
     * Called by the barcode view when the torch turns on, so the checkbox and its colour follow
     * the torch state even when the checkbox did not cause the change.
     */
    @Override
    public void onTorchOn() {
        cb_light.setChecked(true);
        cb_light.setTextColor(Color.parseColor("#8fbe3d"));
    }

    @Override
    public void onTorchOff() {
        cb_light.setChecked(false);
        cb_light.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Lets the CaptureManager add its own state to the bundle, which initializeFromIntent
        // reads back in the next onCreate.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view sees each key first; only keys it does not consume reach the default
        // handling.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    /**
     * unbind nulls all bound fields before the capture is destroyed, so no code after this line
     * may use mDBV or the other view fields.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
        capture.onDestroy();
    }
}

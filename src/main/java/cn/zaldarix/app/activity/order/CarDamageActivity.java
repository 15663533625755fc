/*
 * Screen for reporting car damage with photos and a note, for the order and car ids passed in the
 * intent. It lists the damage images already in the app's damage folder in a grid. It adds new
 * ones from the camera or gallery by re-saving them into that folder, lets the user preview and
 * delete one, and uploads every matching file with the note. A stored upload flag links visits:
 * the upload callbacks set it, and leaving the screen reads it to decide whether to delete all
 * damage images or only those added after a successful upload. damagePics is the list the grid
 * adapter shows, so each change to it is followed by refreshPicAdapter and updateCommitButton.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CarDamageGridAdapter;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiStringCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.TakePhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.network.NetworkUtil;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.FileUtils;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CarDamageActivity extends BaseActivity {
    private LayoutInflater inflater = null;
    private PopupWindow popupWindow;
    private View popupView;
    private PercentLinearLayout cameraLayout;
    private PercentLinearLayout galleryLayout;
    private PercentLinearLayout tutorialLayout;
    /**
     * Output file handed to the camera app. onActivityResult deletes it once its bitmap is
     * decoded, keeping only the re-saved copy.
     */
    private File cameraFile = null;

    private String carId;
    private String orderId;
    /**
     * Pictures shown in the grid, shared by reference with picAdapter. Its indexes match grid
     * positions.
     */
    private List<CarDamageBean> damagePics;
    /**
     * Pictures added on this screen while the stored flag read "success". Only these are deleted
     * when leaving after a successful upload.
     */
    private List<CarDamageBean> uploadedPics;
    /**
     * Absolute path of cameraFile, read back when the camera result with request code 1010
     * arrives.
     */
    private String cameraPicPath;
    private String picturePath;
    private CarDamageGridAdapter picAdapter;
    private CommonDialog dialog;
    /**
     * Index into damagePics of the picture in the preview. It stays -1 until a picture has been
     * previewed, and deleteSelectedPic reports -1 as an error.
     */
    private int selectedIndex = -1;
    /**
     * True when damagePics is non-empty, kept up to date by updateCommitButton. Commit does
     * nothing while it is false.
     */
    private boolean hasPics = false;

    /**
     * Last listing of the damage folder, refreshed before each size count and each upload.
     */
    private File[] picFiles;

    private boolean deleteSucceeded = false;

    private InputMethodManager inputMethodManager;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_back)
    TextView tv_back;

    @Bind(R.id.gv_pics)
    GridView gv_pics;
    @Bind(R.id.v_below)
    View v_below;
    @Bind(R.id.iv_show_damage)
    ImageView iv_show_damage;
    @Bind(R.id.iv_delete)
    ImageView iv_delete;
    @Bind(R.id.et_text_content)
    EditText et_text_content;
    @Bind(R.id.btn_commit_feedback)
    Button btn_commit_feedback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_damage;
    }

    /**
     * Order matters: the fields must be bound before setupViews uses them, and loadDamagePics
     * needs the input manager and listeners that setupViews sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntentExtras();
        setupViews();
        loadDamagePics();
    }

    /**
     * carId and orderId stay null when the intent or its extras are missing, and are then sent
     * as-is in the upload query.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                carId = bundle.getString("carId");
                orderId = bundle.getString("orderId");
            }
        }
    }

    private void setupViews() {
        ToolbarHelper.addTitleView(CarDamageActivity.this, toolbar, R.string.car_damage);
        tv_back.setOnClickListener(this);
        // A fully transparent selector, so tapped grid cells show no highlight.
        gv_pics.setSelector(new ColorDrawable(0));
        iv_delete.setOnClickListener(this);
        btn_commit_feedback.setOnClickListener(this);

        InputFilter[] filters = StringUtil.createInputFilters(100);
        et_text_content.setFilters(filters);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * Rebuilds damagePics from the files on external storage whose path contains "damageIMG",
     * decoding each at 600 by 800. Pictures saved on an earlier visit therefore reappear.
     */
    private void loadDamagePics() {
        damagePics = new ArrayList<>();
        uploadedPics = new ArrayList<>();
        // listFiles returns null if the folder does not exist, which leaves the grid empty.
        picFiles = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirectory + File.separator + MyApplication.DAMAGE_FOLDER).listFiles();
        if (picFiles != null) {
            for (int i = 0; i < picFiles.length; i++) {
                if (picFiles[i].isFile() && picFiles[i].getAbsolutePath().contains("damageIMG")) {
                    CarDamageBean carDamageBean = new CarDamageBean();
                    carDamageBean.picPath = picFiles[i].getAbsolutePath();
                    carDamageBean.picBitmap = TakePhotoHelper.loadRotatedBitmap(picFiles[i].getAbsolutePath(), 600, 800);
                    damagePics.add(carDamageBean);
                }
            }
        }
        // Restores the note that the upload success callback saved under the same key. The failure
        // callbacks overwrite it with an empty string.
        et_text_content.setText(Preferences.getString(CarDamageActivity.this, "", ""));

        // Runs after the list is filled, so hasPics and the button colour match it.
        updateCommitButton();

        picAdapter = new CarDamageGridAdapter(this, damagePics);
        gv_pics.setAdapter(picAdapter);
        gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the keyboard first and handles the tap 100 ms later through handler, so
                // the popup or preview opens after the hide request.
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = position;
                handler.sendMessageDelayed(msg, 100L);
            }
        });
    }

    @Override
    public void initViews() {
    }

    /**
     * Switches on the id of the clicked view, covering each view that registered this activity as
     * its click listener, including the three popup rows.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Back first closes an open preview. Only a later press leaves, using the same
                // cleanup as onBackPressed.
                if (iv_show_damage.getVisibility() == View.VISIBLE) {
                    setDamageButtonsVisible(View.GONE);
                } else {
                    // Flag "false" (no upload yet, or the last one failed) discards all damage
                    // images. "success" discards only the pictures added on this screen since
                    // then.
                    if (Preferences.getString(CarDamageActivity.this, "false", "false").equals("false")) {
                        TakePhotoHelper.deleteDamageImages();
                    } else if (Preferences.getString(CarDamageActivity.this, "false", "false").equals("success")) {
                        deleteUploadedPics();
                    }
                    finish();
                }
                break;
            case R.id.iv_delete:
                deleteSelectedPic();
                break;
            case R.id.pll_cam:
                popupWindow.dismiss();
                takePhoto();
                break;
            case R.id.pll_gal:
                popupWindow.dismiss();
                pickFromGallery();
                break;
            // This row only closes the popup.
            case R.id.pll_xiaoshi:
                popupWindow.dismiss();
                break;
            case R.id.btn_commit_feedback:
                // The dialog warns about mobile data use and is only reached off Wi-Fi; on Wi-Fi
                // the upload starts directly, and offline nothing is uploaded. Without pictures
                // nothing happens on either path.
                if (!NetworkUtil.isConnected(getApplicationContext())) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.check_net));
                    return;
                }
                if (!NetworkUtil.isWifi(getApplicationContext())) {
                    if (hasPics) {
                        // Re-lists the folder so the estimate counts the same files that
                        // uploadFeedback will send.
                        picFiles = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirectory + File.separator + MyApplication.DAMAGE_FOLDER).listFiles();

                        long size = 0;
                        if (picFiles != null) {
                            for (int i = 0; i < picFiles.length; i++) {
                                if (picFiles[i].isFile() && picFiles[i].getAbsolutePath().contains("damageIMG") && picFiles[i].exists()) {
                                    size = size + picFiles[i].length();
                                }
                            }
                        }

                        // US symbols force a dot as decimal separator, so Double.parseDouble can
                        // read the formatted text back.
                        NumberFormat nf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

                        dialog = new CommonDialog(CarDamageActivity.this, false);
                        // Bytes are first divided to whole KiB, then to megabytes. For example,
                        // 3,670,016 bytes gives 3584 KiB, then 3.5, shown as 3.5; 1,500,000 bytes
                        // gives 1464 KiB, then 1.4296875, shown as 1.4.
                        dialog.setContentWithListeners("温馨提示", "当前使用移动网络，提交报损图片将使用约"
                                + Double.parseDouble(nf.format(size / 1024L / 1024.0)) + "Mb流量，是否提交报损？", "提交", "取消", new CommonDialog.LeftListener() {
                            @Override
                            public void onLeftClick() {
                                dialog.dismiss();
                                uploadFeedback();
                            }
                        }, new CommonDialog.RightListener() {
                            @Override
                            public void onRightClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.showTips();
                    }
                    return;
                }

                if (hasPics) {
                    uploadFeedback();
                }
                break;
        }
    }

    /**
     * Runs delayed grid taps on the main thread; msg.obj carries the grid position.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int position = (int) msg.obj;

                    // With 1 to 7 pictures, the position equal to the list size opens the add
                    // popup. With 3 pictures, position 3 adds and position 1 previews the second.
                    // At 8 pictures every position previews, and with more than 8 nothing happens.
                    if (damagePics.size() == 0) {
                        showPopupMenu();
                    } else if (damagePics.size() >= 1 && damagePics.size() <= 7) {
                        if (position == damagePics.size()) {
                            showPopupMenu();
                        } else {
                            setDamageButtonsVisible(View.VISIBLE);
                            iv_show_damage.setImageBitmap(damagePics.get(position).picBitmap);
                            selectedIndex = position;
                        }
                    } else if (damagePics.size() == 8) {
                        setDamageButtonsVisible(View.VISIBLE);
                        iv_show_damage.setImageBitmap(damagePics.get(position).picBitmap);
                        selectedIndex = position;
                    }
                    break;
            }
        }
    };

    /**
     * Shows or hides the preview image and its delete button together. The preview's visibility is
     * what the back handling checks.
     */
    private void setDamageButtonsVisible(int visible) {
        iv_delete.setVisibility(visible);
        iv_show_damage.setVisibility(visible);
    }

    /**
     * Inflates a fresh popup on each call and routes its three rows to widgetClick through this
     * activity's listener.
     */
    private void showPopupMenu() {
        inflater = LayoutInflater.from(CarDamageActivity.this);
        popupView = inflater.inflate(R.layout.pop_car_damage, null);
        cameraLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_cam);
        cameraLayout.setOnClickListener(this);
        galleryLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_gal);
        galleryLayout.setOnClickListener(this);
        tutorialLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_xiaoshi);
        tutorialLayout.setOnClickListener(this);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
        popupWindow.setTouchable(true);
        // A background is set together with outside touchability so that touches outside the
        // window close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Sized to match the parent and anchored below v_below.
        popupWindow.showAsDropDown(v_below);
    }

    /**
     * Sends every file in the damage folder whose path contains "damageIMG" under the "carPics"
     * key. The order id, car id and note go in the URL query, and a loading dialog stays up until
     * a callback dismisses it.
     */
    private void uploadFeedback() {
        final LoadingDialog loadingUtil = new LoadingDialog(CarDamageActivity.this);
        loadingUtil.show();
        Map<String, Object> params = new HashMap<>();
        // Collects only the matching damage files from the folder listing.
        List<File> uploadingList = new ArrayList<>();
        picFiles = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirectory + File.separator + MyApplication.DAMAGE_FOLDER).listFiles();
        if (picFiles != null) {
            for (int i = 0; i < picFiles.length; i++) {
                if (picFiles[i].isFile() && picFiles[i].getAbsolutePath().contains("damageIMG") && picFiles[i].exists()) {
                    uploadingList.add(picFiles[i]);
                }
            }
        } else {
            ToastUtil.showToast(getApplicationContext(), "文件夹不存在或已被删除！");
            finish();
        }

        // The collected files are passed to NetHelper as a File array stored under "carPics".
        params.put("carPics", uploadingList.toArray(new File[uploadingList.size()]));

        ApiStringCallback apicallback = new ApiStringCallback() {
            @Override
            public void onSuccess(String tag) {
                DebugLog.logInfo("loadpics", tag);
                loadingUtil.dismiss();
                Preferences.putString(CarDamageActivity.this, "false", "success");
                Preferences.putString(CarDamageActivity.this, "", et_text_content.getText().toString());
                dialog = new CommonDialog(CarDamageActivity.this, false);
                dialog.setContentWithListeners("温馨提示", "上传成功！", "确定", null, new CommonDialog.LeftListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                        finish();
                    }
                }, null);
                dialog.showTips();
            }

            // A server message or a network error resets the flag to "false" and clears the stored
            // note, so leaving afterwards deletes all damage images.
            @Override
            public void onMessage(String message) {
                loadingUtil.dismiss();
                Preferences.putString(CarDamageActivity.this, "false", "false");
                Preferences.putString(CarDamageActivity.this, "", "");
                ToastUtil.showToast(getApplicationContext(), message);
            }

            @Override
            public void onVolleyError(VolleyError error) {
                loadingUtil.dismiss();
                Preferences.putString(CarDamageActivity.this, "false", "false");
                Preferences.putString(CarDamageActivity.this, "", "");
                ToastUtil.showToast(getApplicationContext(), error.toString());
            }
        };

        // Emoji are stripped before the note is URL-encoded as UTF-8. If encoding throws, the
        // emoji-free text from the line above is sent unencoded.
        String descripte = et_text_content.getText().toString();
        descripte = StringUtil.removeEmoji(descripte);

        try {
            descripte = URLEncoder.encode(StringUtil.removeEmoji(et_text_content.getText().toString()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        NetHelper.uploadFilesBinaryOnly(CarDamageActivity.this, ApiUrls.CAR_DAMAGE_UPLOAD + "?orderId=" + orderId + "&carId=" + carId
                + "&description=" + descripte, params, apicallback);
    }

    /**
     * Deletes the previewed picture's file and removes it from the grid. A file that is already
     * gone is still removed from the list, while a failed delete keeps both the entry and the
     * preview.
     */
    private void deleteSelectedPic() {
        if (selectedIndex == -1) {
            ToastUtil.showToast(getApplicationContext(), "出错！");
        } else {
            File file = new File(damagePics.get(selectedIndex).picPath);
            if (!file.exists()) {
                ToastUtil.showToast(getApplicationContext(), "文件不存在！");
                setDamageButtonsVisible(View.GONE);
                damagePics.remove(selectedIndex);
                refreshPicAdapter();
                updateCommitButton();
            } else {
                deleteSucceeded = file.delete();
                if (deleteSucceeded) {
                    setDamageButtonsVisible(View.GONE);
                    ToastUtil.showToast(getApplicationContext(), "删除成功！");
                    damagePics.remove(selectedIndex);
                    refreshPicAdapter();
                    updateCommitButton();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "删除失败！");
                }
            }
        }
    }

    /**
     * The grid's adapter holds damagePics itself, so notifying it is enough to show list changes.
     */
    private void refreshPicAdapter() {
        picAdapter = (CarDamageGridAdapter) gv_pics.getAdapter();
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Sets hasPics from the list size. It shows the green background when there is something to
     * commit and the grey one otherwise.
     */
    private void updateCommitButton() {
        if (damagePics.size() != 0) {
            hasPics = true;
            btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_green);
        } else {
            hasPics = false;
            btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_gray);
        }
    }

    /**
     * Asks the camera app to write into a new file in the app directory, not the damage folder.
     * Request code 1010 routes the result in onActivityResult.
     */
    private void takePhoto() {
        Intent cameraIntent;
        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraFile = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirectory + File.separator + FileUtils.generateImageName());
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(cameraIntent, 1010);
        cameraPicPath = cameraFile.getAbsolutePath();
    }

    /**
     * Request code 101 marks a gallery pick.
     */
    private void pickFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 101);
    }

    /**
     * Turns a camera or gallery result into a new damage picture. The image is decoded at 600 by
     * 800, re-saved as JPEG into the damage folder under a name starting with "damage", decoded
     * again from that copy and appended to damagePics.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reset so that an unrecognised request code adds nothing.
        picturePath = null;

        switch (requestCode) {
            case 101:
                picturePath = TakePhotoHelper.getImagePathFromGallery(this, data);
                break;
            case 1010:
                picturePath = cameraPicPath;
                break;
        }
        if (!StringUtil.isEmpty(picturePath)) {
            Bitmap bmp = TakePhotoHelper.loadRotatedBitmap(picturePath, 600, 800);
            // The camera's own file is deleted once decoded; only the re-saved copy in the damage
            // folder is kept.
            if (cameraFile != null) {
                if (!cameraFile.delete()) {
                }
            }

            if (bmp != null && !StringUtil.isEmpty(picturePath)) {
                String path = saveBitmapToFile(bmp, File.separator + MyApplication.appDirectory + File.separator + MyApplication.DAMAGE_FOLDER + File.separator +
                        "damage" + FileUtils.generateImageName());
                if (!StringUtil.isEmpty(path)) {
                    bmp = TakePhotoHelper.loadRotatedBitmap(path, 600, 800);
                    CarDamageBean carDamageBean = new CarDamageBean();
                    carDamageBean.picBitmap = bmp;
                    carDamageBean.picPath = path;
                    damagePics.add(carDamageBean);

                    // Pictures added while the flag is "success" are tracked, so leaving the
                    // screen can delete just these.
                    if (Preferences.getString(CarDamageActivity.this, "false", "false").equals("success")) {
                        uploadedPics.add(carDamageBean);
                    }

                    refreshPicAdapter();
                    updateCommitButton();
                }
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to bitName under external storage and returns its
     * absolute path. It returns null when the bitmap is null, storage is not mounted, or opening,
     * flushing or closing the stream fails.
     */
    private String saveBitmapToFile(Bitmap mBitmap, String bitName) {
        String filePath = null;
        if (mBitmap != null)
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                DebugLog.logError("info:", "没有外部扩展卡,无法将图片保存到临时目录");
            } else {
                File f = new File(Environment.getExternalStorageDirectory(), bitName);
                // An existing file is removed first. Otherwise the parent folders are made, and
                // createNewFile runs only when mkdirs created them; FileOutputStream below creates
                // the file in any case.
                if (f.exists()) {
                    if (!f.delete()) {
                        DebugLog.logError(TAG, "saveBitmap2File()");
                    }
                } else {
                    if (!f.getParentFile().mkdirs()) {
                    } else {
                        try {
                            if (!f.createNewFile()) {
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FileOutputStream fOut;
                try {
                    fOut = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return filePath;
                }
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                try {
                    fOut.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return filePath;
                }
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return filePath;
                }
                filePath = f.getAbsolutePath();
            }
        return filePath;
    }

    /**
     * Deletes from disk the files of the pictures added after a successful upload; the list
     * entries stay in place.
     */
    private void deleteUploadedPics() {
        if (uploadedPics.size() != 0) {
            for (int i = 0; i < uploadedPics.size(); i++) {
                File file = new File(uploadedPics.get(i).picPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Back closes an open preview first. Otherwise it applies the flag-based cleanup and finishes.
     */
    @Override
    public void onBackPressed() {
        if (iv_show_damage.getVisibility() == View.VISIBLE) {
            setDamageButtonsVisible(View.GONE);
        } else {
            if (Preferences.getString(CarDamageActivity.this, "false", "false").equals("false")) {
                TakePhotoHelper.deleteDamageImages();
            } else if (Preferences.getString(CarDamageActivity.this, "false", "false").equals("success")) {
                deleteUploadedPics();
            }
            finish();
        }
    }

    /**
     * Clears the bound view fields before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

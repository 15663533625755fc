/*
 * Builds an order-rating screen inside the given RelativeLayout and sends the result to the
 * server. show() inflates the layout, starts the request for rating tags and wires the listeners.
 * The first star rating unlocks the commit button and picks which tags are shown. Tag taps rebuild
 * a shared StringBuilder, and grid taps start the camera for a new or existing photo. submit()
 * joins the chosen tags and free text, uploads them with the image files found in the evaluate
 * directory, then exitPage() returns to the order detail. The tag list, the StringBuilder and
 * evaluates are shared across these callbacks. evaluates arrives asynchronously, so tags appear
 * only once a rating change happens after the request succeeds.
 */
package cn.zaldarix.app.activity.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.adapter.CarDamageSmallGridAdapter;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.FileUtils;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvaluatePanel {

    /**
     * Stays false until the first rating change; until then taps on commit do nothing.
     */
    private boolean hasRated = false;
    private Activity activity;
    private RelativeLayout rootLayout;
    private String orderId;
    private String orderNumber;
    private List<EvaluateBean> evaluates;
    public GridView picGrid;
    public CarDamageSmallGridAdapter picAdapter;
    public List<CarDamageBean> picList;
    /**
     * Replaced on every takePhoto call with a newly named file; photoPath mirrors its absolute
     * path.
     */
    public File photoFile = null;
    public String photoPath;
    public String picFlag = "0";//0：新增图片    1：点击已有图片
    public String picPath = "";//点击图片的路径
    /**
     * Set only when an existing picture is tapped, together with picFlag "1" and picPath.
     */
    public int selectedPos;//点击图片的位置

    /**
     * Only stores references; nothing is inflated or requested until show() is called.
     */
    public EvaluatePanel(Activity activity, RelativeLayout prl_root, String orderId, String orderNumber) {
        this.activity = activity;
        this.rootLayout = prl_root;
        this.orderId = orderId;
        this.orderNumber = orderNumber;
    }

    public void show() {
        // submit() uploads whatever matching files sit in the evaluate directory, so it is emptied
        // first to keep leftovers from an earlier session out of this upload.
        clearPhotoCache();
        // list holds the tag texts currently on screen, indexed like the flow layout's positions.
        // sb holds the selected tags, each followed by "，".
        final List<String> list = new ArrayList<>();
        final StringBuilder sb = new StringBuilder();
        final LoadingDialog loadingUtil = new LoadingDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_evluate, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(view);

        ImageView iv_close_page = (ImageView) view.findViewById(R.id.iv_close_page);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        InputFilter[] emojiFilters = StringUtil.createInputFilters(100);
        et_content.setFilters(emojiFilters);

        final TagFlowLayout mFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        final Button btn_commit = (Button) view.findViewById(R.id.btn_commit);
        final RatingBar rb_stars = (RatingBar) view.findViewById(R.id.rb_stars);
        //上传图片的九宫格控件
        picGrid = (GridView) view.findViewById(R.id.gv_pics);
        picList = new ArrayList<>();
        picAdapter = new CarDamageSmallGridAdapter(activity, picList);
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no pictures, any tap takes a new photo. With 1 to 3 pictures, a position
                // past the last one is the add cell. For example, with 2 pictures, position 2
                // gives 3 > 2, so a new photo is taken, while position 0 retakes picture 0 with
                // flag "1". With more than 3 pictures, taps are ignored.
                if (picList.size() == 0) {
                    picFlag = "0";
                    takePhoto();
                } else if (picList.size() >= 1 && picList.size() <= 3) {
                    if (position + 1 > picList.size()) {
                        picFlag = "0";
                        takePhoto();
                    } else {
                        picFlag = "1";
                        picPath = picList.get(position).picPath;
                        selectedPos = position;
                        takePhoto();
                    }
                }
            }
        });
        iv_close_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasRated) {
                    submit(et_content, rb_stars, loadingUtil, sb);
                }
            }
        });

        rb_stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Any rating change, including one made from code, marks the panel as rated and
                // turns the button green.
                hasRated = true;
                btn_commit.setBackgroundResource(R.drawable.touch_bg_green);
                // fillTags appends, so the list is emptied before each refill to keep old tags
                // out.
                list.clear();
                if (rating == 0.0) {
                    // A rating of 0 is raised to 1, so getRating() at submit time never sends
                    // level 0. This call still goes on with rating 0 and shows the level-1 tags.
                    ratingBar.setRating(1.0f);
                    list.clear();
                }
                LayoutInflater mInflater = LayoutInflater.from(activity);
                // 0 to 3 stars show tags whose level is 1, and 4 or 5 stars show level-0 tags. For
                // example, 2 stars lists every EvaluateBean with level == 1. Any other value, such
                // as 3.5, puts an empty adapter on the layout and clears it.
                if (rating == 0.0 || rating == 1.0 || rating == 2.0 || rating == 3.0) {
                    fillTags(list, mFlowLayout, mInflater, 1);
                } else if (rating == 4.0 || rating == 5.0) {
                    fillTags(list, mFlowLayout, mInflater, 0);
                } else {
                    mFlowLayout.setAdapter(new TagAdapter<String>(new String[0]) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            return null;
                        }
                    });
                }

            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // sb is rebuilt from scratch on each selection change. For example, selecting
                // positions 0 and 2 of [A, B, C] gives "A，C，", in the set's iteration order.
                sb.delete(0, sb.length());
                for (Integer tag : selectPosSet) {
                    // Positions index into list, which must still match the adapter's array; both
                    // are refilled together in fillTags.
                    sb.append(list.get(tag) + "，");
                }
            }
        });

        loadingUtil.show();
        String url = ApiUrls.EVALUATE_TAGS;
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("type", "0");
        reqParams.put("orderId", orderId);
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.dismiss();
                DebugLog.logInfo("evaluate", data);
                Gson gson = new Gson();
                // evaluates is set only on success and stays null on either error callback.
                // Arriving data is not drawn here; fillTags uses it on the next rating change.
                evaluates = gson.fromJson(data, new TypeToken<ArrayList<EvaluateBean>>() {
                }.getType());

            }

            @Override
            public void onVolleyError(VolleyError err) {
                loadingUtil.dismiss();
                ToastUtil.showToast(activity, "评价接口错误：" + err.toString());
            }

            @Override
            public void onError(String code, String msg) {
                loadingUtil.dismiss();
            }
        };
        NetHelper.get(activity, url, reqParams, callback);
    }


    /**
     * Starts the system camera with a generated file under the app directory on external storage
     * as its output. The photo comes back to the host activity under request code 1010. photoPath
     * is set right after the launch, before any result can arrive.
     */
    private void takePhoto() {
        //动作，与系统相机关联
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //保存地址
        photoFile = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirectory + File.separator + FileUtils.generateImageName());
        //保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, 1010);
        //保存路径
        photoPath = photoFile.getAbsolutePath();
    }

    private void exitPage() {
        // When no OrderDetailActivity is tracked by AppManager, a new one is opened with the
        // orderId and isClear set to true. Otherwise the orderId is posted on EventBus for the
        // existing one. The host activity finishes in both cases.
        if (AppManager.getInstance().getActivity(OrderDetailActivity.class) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            bundle.putBoolean("isClear", true);
            Intent intent = new Intent(activity, OrderDetailActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            EventBus.getDefault().post(orderId);
        }
        activity.finish();
    }

    private void submit(EditText et_content, RatingBar rb_stars, final LoadingDialog loadingUtil, StringBuilder sb) {
        loadingUtil.show();
        String url = ApiUrls.SUBMIT_EVALUATE;
        Map<String, Object> reqParams = new HashMap<>();
        String content = sb.toString();
        // The trailing "，" is cut only when there is no free text. For example, "A，C，" with empty
        // text gives "A，C", while with text "good" it gives "A，C，good".
        if (et_content.getText().toString().equals("") && !content.equals("") && content != null) {
            // 去掉末尾的分隔符
            content = content.substring(0, content.length() - 1);
        }
        content += et_content.getText().toString();
        try {
            // Emoji are stripped and the result is URL-encoded because the content travels in the
            // query string. If encoding throws, the raw text is sent.
            content = URLEncoder.encode(StringUtil.removeEmoji(content), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //上传图片
        File[] files = new File[picList.size()];
        // Only regular files in the evaluate directory whose path contains "evaluateIMG" are
        // picked up; the array is sized to picList and unfilled slots stay null.
        File file = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirectory + File.separator + MyApplication.evaluateDirectory);
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isFile() && listFiles[i].getAbsolutePath().contains("evaluateIMG")) {
                    if (listFiles[i] != null && listFiles[i].exists()) {
                        files[i] = listFiles[i];
                    }
                }
            }
        }
        reqParams.put("carPics", files);

        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingUtil.dismiss();
                // The cache is cleared before leaving, so these images are not found again by a
                // later submit.
                clearPhotoCache();
                exitPage();
            }

            @Override
            public void onVolleyError(VolleyError err) {
                loadingUtil.dismiss();
                ToastUtil.showToast(activity, "网络连接超时，请重试");
            }

            @Override
            public void onError(String code, String msg) {
                loadingUtil.dismiss();
                ToastUtil.showToast(activity, code + ":" + msg);
            }

            @Override
            public void onMessage(String msg) {
                loadingUtil.dismiss();
                ToastUtil.showToast(activity, msg);
            }
        };
        // Every field except the pictures goes in the URL; level is the rating cast to int, so 4.5
        // becomes 4.
        NetHelper.uploadFilesBinaryOnly(activity, url + "?type=0&orderId=" + orderId + "&orderNumber=" + orderNumber + "&content=" + content + "&level=" + (int) rb_stars.getRating(), reqParams, callback);
    }

    //清除图片数据缓存
    private void clearPhotoCache() {
        // Deletes every entry in the evaluate directory. A missing or empty directory returns
        // early; failed deletes are skipped and only successes are logged.
        File file = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirectory + File.separator + MyApplication.evaluateDirectory);
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            boolean flag = files[i].delete();
            if (flag) {
                DebugLog.logInfo("result", "delete success.");
            }
        }
    }

    /**
     * Does nothing while evaluates is null. Otherwise it appends the content of each bean whose
     * level equals goodOrBadTag to the caller's list and shows them, each inflated from
     * R.layout.tv.
     */
    private void fillTags(List<String> list, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater, int goodOrBadTag) {
        if (evaluates == null) {
            return;
        }
        for (int i = 0; i < evaluates.size(); i++) {
            if (evaluates.get(i).level == goodOrBadTag) {
                list.add(evaluates.get(i).content);
            }
        }
        // The adapter takes a snapshot array of list as it is now; later changes to list show only
        // after a new adapter is set.
        mFlowLayout.setAdapter(new TagAdapter<String>(list.toArray(new String[list.size()])) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        mFlowLayout.getAdapter().notifyDataChanged();
    }
}

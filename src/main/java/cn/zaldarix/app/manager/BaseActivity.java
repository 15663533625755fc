/*
 * Gives every screen a fixed setup order, a lifecycle code in state that handleError reads, and
 * shortcuts for finding views and opening other screens. Registration with AppManager happens in
 * onCreate only when a layout id is given, but onDestroy always removes, so a screen that sets its
 * own content stays off the stack unless it adds itself. handleError turns a failed request's code
 * and message into either a retry dialog or a toast.
 */
package cn.zaldarix.app.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.tools.CommonDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

/**
 * Base of the app's screens. onCreate sets the layout from getLayoutId(), calls initViews(),
 * registers the screen with AppManager and then calls initData(); a screen whose getLayoutId()
 * is 0 sets up its content itself. Clicks on views that use this screen as listener go to
 * widgetClick(View).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Retries what failed; view is the view that asked for it, null when there is none. */
    public interface RetryListener {
        void onRetry(View view);
    }

    /** Log tag: the screen's class name. */
    protected final Object TAG = getClass().getSimpleName();

    /** 0 created/resumed, 1 paused, 2 stopped, 3 destroyed. */
    public int state = 0;

    /** Layout resource of the screen, 0 when the screen sets its content itself. */
    protected int getLayoutId() {
        return 0;
    }

    /** Finds the views and sets them up; runs right after the layout is set. */
    public void initViews() {
    }

    /** Loads the screen's data; runs after initViews. */
    protected void initData() {
    }

    /** Click handler of every view whose listener is this screen. */
    public void widgetClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = 0;
        int layoutId = getLayoutId();
        // With 0, none of the steps below run: no content, no initViews, no AppManager
        // registration and no initData; the subclass must do what it needs itself.
        if (layoutId != 0) {
            setContentView(layoutId);
            // initViews runs before initData so that loading data can fill views that are already
            // found.
            initViews();
            // Registered before initData, so code in initData already sees this screen in
            // AppManager, for example as currentActivity.
            AppManager.getInstance().addActivity(this);
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = 1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        state = 2;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so a handleError call during teardown already sees 3 and
        // shows nothing.
        state = 3;
        // Always removes, even a screen that never registered; the remove is then a no-op.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every click routed to this screen goes to widgetClick, which does nothing unless a
        // subclass overrides it.
        widgetClick(v);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: the caller's target type picks T, so a wrong type fails with
        // ClassCastException at the caller's assignment, not here; an id that is not found gives
        // null.
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        // Same as findView(int) but searches under parent, which must not be null.
        return (T) parent.findViewById(id);
    }

    /** Uses toolbar as this screen's action bar. */
    public void setSupportToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Reports a failed request: a network failure (negative code) offers to retry it, any other
     * failure shows its message.
     */
    public void handleError(String code, String msg, final RetryListener listener) {
        // 3 means destroyed: showing a dialog on a screen that is already gone fails, so nothing
        // is shown; paused and stopped screens (1 and 2) still show it.
        if (state >= 3) {
            return;
        }
        // A retry is offered only for a negative code together with a listener. Example: code "-1"
        // with a listener gives the dialog, while "-1" without a listener falls through and only
        // toasts msg.
        if (code != null && code.startsWith("-") && listener != null) {
            final CommonDialog dialog = new CommonDialog(this, false);
            // With an empty msg the code itself is shown, so the dialog never has empty text.
            dialog.setContentWithListeners(null, StringUtil.isEmpty(msg) ? code : msg, "取消", "重试",
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            dialog.dismiss();
                        }
                    }, new CommonDialog.RightListener() {
                        @Override
                        public void onRightClick() {
                            dialog.dismiss();
                            // Dismissed before retrying; onRetry gets null because no view
                            // triggered the retry.
                            listener.onRetry(null);
                        }
                    });
            dialog.showTips();
        } else if (!StringUtil.isEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
    }

    public void openActivity(Class<?> clazz) {
        openActivity(clazz, null);
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // Extras are copied only from a non-null bundle; with null the screen starts with none.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to this screen's onActivityResult together with requestCode.
        startActivityForResult(intent, requestCode);
    }

    public void openActivityAndFinish(Class<?> clazz) {
        openActivityAndFinish(clazz, null);
    }

    public void openActivityAndFinish(Class<?> clazz, Bundle bundle) {
        openActivity(clazz, bundle);
        // finish() only schedules the close, so this screen stays alive briefly while the new one
        // starts.
        finish();
    }

    /** Opens clazz on top of its existing instance, closing the screens above it. */
    public void openActivityClearTop(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        // CLEAR_TOP closes the screens above an existing instance of clazz; NEW_TASK lets a
        // context that is not an activity start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}

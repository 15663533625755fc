/*
 * Shows short toasts with the application context. It does nothing when the global enabled flag is
 * off, the text is null or empty, or no application context exists.
 */
package cn.zaldarix.app.tools;

import android.widget.Toast;

import cn.zaldarix.app.MyApplication;
import feezu.wcz_lib.util.StringUtil;

/**
 * 吐丝帮助类
 */
public class ToastUtil {

    /**如果toast没有开启，那么这个Toast类的任何方法都是无效的*/
    public static boolean enabled = true;

    public static void show(CharSequence str) {
        if (enabled && str != null && !StringUtil.isEmpty(str.toString())) {
            if (MyApplication.getAppContext() != null) {
                Toast.makeText(MyApplication.getAppContext(), str, Toast.LENGTH_SHORT).show();
            }
        }
    }

}

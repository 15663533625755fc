// Stand-in for the UnionPay payment SDK (not served by any registry): billing that answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

/**
 * Stand-in for the UnionPay payment control. This is billing, and the payment control is absent
 * here, so startPay answers the way the real one does without its control: it returns -1 (control
 * not found) and nothing is paid; installUPPayPlugin has nothing to install.
 * Only a test's own call to {@link #setTestResult(String)} changes that: startPay then returns 0
 * and opens {@link PayActivity}, which hands that result back to the caller's onActivityResult in
 * the "pay_result" extra ("success", "fail" or "cancel"). Nothing in the app calls the setter.
 */
public class UPPayAssistEx {

    private static final int PLUGIN_VALID = 0;
    private static final int PLUGIN_NOT_FOUND = -1;
    private static final int PAY_REQUEST_CODE = 10;

    private static volatile String testResult;

    private UPPayAssistEx() {
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        String result = testResult;
        if (result == null || activity == null) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_PAY_RESULT, result);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
        return PLUGIN_VALID;
    }

    public static void installUPPayPlugin(Context context) {
    }

    /** For tests only: the result the payment control gives; null (the default) = no control. */
    public static void setTestResult(String result) {
        testResult = result;
    }
}

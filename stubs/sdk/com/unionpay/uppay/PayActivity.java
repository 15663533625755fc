// Stand-in for the UnionPay payment SDK (not served by any registry): billing that answers unpaid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay payment control's screen, opened by UPPayAssistEx.startPay only after
 * a test has set a result with UPPayAssistEx.setTestResult. It shows nothing and finishes at once,
 * returning that result in the "pay_result" extra, as the control reports its outcome.
 */
public class PayActivity extends Activity {

    public static final String EXTRA_PAY_RESULT = "pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra(EXTRA_PAY_RESULT);
        Intent data = new Intent();
        data.putExtra(EXTRA_PAY_RESULT, result != null ? result : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}

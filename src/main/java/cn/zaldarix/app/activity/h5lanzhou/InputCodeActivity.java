/*
 * Manual entry screen built in code, without a layout file: a title, a single-line field and a
 * confirm button stacked vertically. Confirm trims the entry and refuses an empty one with a
 * toast. Otherwise it finishes and hands the number back as the result.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Typing the charger's number instead of scanning it. The number goes back to CaptureActivity
 * with result code 1 and the extra "inputSerialNumber".
 */
public final class InputCodeActivity extends Activity {

  private EditText codeEdit;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 16 dp in pixels, used for the outer padding and for the gaps between views. For example,
    // density 3.0 gives 48 px; the cast truncates, so density 1.33 gives 21.
    int padding = (int) (16 * getResources().getDisplayMetrics().density);

    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setPadding(padding, padding, padding, padding);

    TextView titleView = new TextView(this);
    titleView.setText("输入编号");
    titleView.setTextSize(18);
    titleView.setGravity(Gravity.CENTER);
    root.addView(titleView, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    codeEdit = new EditText(this);
    codeEdit.setHint("请输入编号");
    codeEdit.setSingleLine(true);
    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    editParams.topMargin = padding;
    root.addView(codeEdit, editParams);

    Button confirmButton = new Button(this);
    confirmButton.setText("确定");
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    buttonParams.topMargin = padding;
    root.addView(confirmButton, buttonParams);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirm();
      }
    });

    setContentView(root);
  }

  private void confirm() {
    // Trimming first means that input of only spaces counts as empty and never reaches the caller.
    String code = codeEdit.getText().toString().trim();
    if (TextUtils.isEmpty(code)) {
      Toast.makeText(this, "请输入编号", Toast.LENGTH_SHORT).show();
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("inputSerialNumber", code);
    // Result code 1 is not RESULT_OK (-1), so the caller must test for 1 itself.
    setResult(1, intent);
    finish();
  }
}

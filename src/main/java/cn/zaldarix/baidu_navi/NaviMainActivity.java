/*
 * Reads two points from the intent, shows them in a plain vertical layout, and hands both to
 * BaiduNaviManager as BD09LL route nodes. The planner answers through the RoutePlanListener, and
 * both of its callbacks rewrite the status line created in onCreate. That field must be set before
 * launchNavigator runs, because the listener uses it.
 */
package cn.zaldarix.baidu_navi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation from a start point to an end point (extras startLat/startLon/startAddr and
 * endLat/endLon/endAddr, Baidu BD09LL coordinates). Shows the start and end of the route, then
 * asks the Baidu navigator to plan the route between them; the status line tells whether the
 * route was planned.
 */
public class NaviMainActivity extends Activity {
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Missing extras become an empty bundle, so the coordinates read as 0.0 and the addresses
        // as null instead of failing.
        if (extras == null) {
            extras = new Bundle();
        }
        double startLat = extras.getDouble("startLat");
        double startLon = extras.getDouble("startLon");
        String startAddr = extras.getString("startAddr");
        double endLat = extras.getDouble("endLat");
        double endLon = extras.getDouble("endLon");
        String endAddr = extras.getString("endAddr");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, used for the padding around the page and above the status line.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText("导航");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        root.addView(pointText("起点", startAddr, startLat, startLon));
        root.addView(pointText("终点", endAddr, endLat, endLon));
        statusText = new TextView(this);
        statusText.setText("正在规划路线...");
        statusText.setPadding(0, padding, 0, 0);
        root.addView(statusText);
        setContentView(root);

        List<BNRoutePlanNode> nodes = new ArrayList<>();
        // The node takes longitude before latitude, the reverse of the order in which the extras
        // are read.
        nodes.add(new BNRoutePlanNode(startLon, startLat, startAddr, null, BNRoutePlanNode.CoordinateType.BD09LL));
        nodes.add(new BNRoutePlanNode(endLon, endLat, endAddr, null, BNRoutePlanNode.CoordinateType.BD09LL));
        // The listener's callbacks are the only place the status text changes after creation: one
        // on a planned route, the other on failure.
        BaiduNaviManager.getInstance().launchNavigator(this, nodes, 1, true, new BaiduNaviManager.RoutePlanListener() {
            @Override
            public void onJumpToNavigator() {
                statusText.setText("路线规划成功，开始导航");
            }

            @Override
            public void onRoutePlanFailed() {
                statusText.setText("路线规划失败");
            }
        });
    }

    /**
     * Builds one line from the label, the address (blank for null) and the coordinates in
     * full-width parentheses, latitude first.
     */
    private TextView pointText(String label, String address, double latitude, double longitude) {
        TextView text = new TextView(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setText(label + "：" + (address != null ? address : "") + "（" + latitude + ", " + longitude + "）");
        return text;
    }
}

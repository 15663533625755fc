package cn.zaldarix.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintWriter;
import java.io.StringWriter;

@RunWith(RobolectricTestRunner.class)
public class ScreensOpenTmpTest {
    @Test
    public void everyScreenOpens() throws Exception {
        PackageInfo pi = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("cn.zaldarix.app", PackageManager.GET_ACTIVITIES);
        StringBuilder report = new StringBuilder();
        int ok = 0, bad = 0;
        for (ActivityInfo ai : pi.activities) {
            try {
                Class<? extends Activity> c = Class.forName(ai.name).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(c).setup().get();
                ShadowLooper.idleMainLooper();
                View root = a.findViewById(android.R.id.content);
                int n = root instanceof ViewGroup ? ((ViewGroup) root).getChildCount() : -1;
                report.append("OK   ").append(ai.name).append(" children=").append(n).append('\n');
                ok++;
            } catch (Throwable t) {
                bad++;
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                StringWriter sw = new StringWriter(); r.printStackTrace(new PrintWriter(sw));
                String[] lines = sw.toString().split("\n");
                report.append("FAIL ").append(ai.name).append(": ").append(lines[0]).append('\n');
                for (int i = 1; i < Math.min(lines.length, 6); i++) report.append("      ").append(lines[i]).append('\n');
            }
        }
        report.append("ok=").append(ok).append(" bad=").append(bad).append('\n');
        java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/screens.txt"), report.toString());
    }
}

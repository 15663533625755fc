/* Part of the backend stand-in: registers every area's endpoints on the server. */
package cn.zaldarix.standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        StartRoutes.register(server);
        AccountRoutes.register(server);
        MiscRoutes.register(server);
        PersonRoutes.register(server);
        PayRoutes.register(server);
        BookingRoutes.register(server);
        OrderRoutes.register(server);
    }

    // ---- the formats every area answers in ----

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** 100.0 as "100", 12.5 as "12.5". */
    static String plain(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** A time as the app sends and shows it. */
    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(d);
    }
}

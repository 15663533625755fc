/* Part of the backend stand-in: registers every area's endpoints on the server. */
package cn.zaldarix.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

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
        pictures(server);
    }

    // ---- pictures: the seed names each by its path on the stand-in

    /** Serves each campaign picture of the seed (carousel, gift pop-up, activity centre) as a PNG. */
    private static void pictures(StandInServer s) {
        for (State.Campaign c : s.state.campaigns) servePicture(s, c.pic);
        for (State.Act a : s.state.acts) servePicture(s, a.inListPic);
    }

    private static void servePicture(StandInServer s, String path) {
        if (path != null && !path.isEmpty()) s.route(path, call -> new StandInServer.Raw(200, "image/png", png(path)));
    }

    /** A picture's address as the app loads it (as given): the stand-in's own address in front of its path. */
    static String picture(StandInServer s, String path) {
        return path == null || path.isEmpty() ? "" : s.baseUrl() + path;
    }

    /** A small PNG of one colour, its hue taken from the name, so each picture differs. */
    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(((name.hashCode() * 0x9E3779B9) >>> 24) / 256f, 0.6f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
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

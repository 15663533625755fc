/*
 * Static helpers that show short or long toasts, from text or from a string resource id, behind
 * one global switch, toastEnabled. Most overloads return without showing anything when the context
 * is an Activity that is finishing.
 */
package feezu.wcz_lib.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {


	/**
	 * Global switch checked by every overload just before the toast is built.
	 */
	public static boolean toastEnabled = true;

	public static void showToast(Context ctx, CharSequence msg) {
		// A finishing Activity is skipped; any other Context goes straight on to the toastEnabled
		// check.
		if (ctx instanceof Activity) {
			if (((Activity) ctx).isFinishing()) {
				return;
			}
		}
		if (toastEnabled) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * msg is a string resource id, which Toast.makeText resolves through ctx.
     */
    public static void showToast(Context ctx, int msg) {
        if (ctx instanceof Activity) {
            if (((Activity) ctx).isFinishing()) {
                return;
            }
        }
        if (toastEnabled) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }
    }

	public static void showLongToast(Context ctx, CharSequence msg) {
		if (toastEnabled) {
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		}
	}

    public static void showLongToast(Context ctx, int msg) {
        if (ctx instanceof Activity) {
            if (((Activity) ctx).isFinishing()) {
                return;
            }
        }
        if (toastEnabled) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * duration goes straight to Toast.makeText, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Context ctx, CharSequence msg, int duration) {
        if (ctx instanceof Activity) {
            if (((Activity) ctx).isFinishing()) {
                return;
            }
        }
        if (toastEnabled) {
            Toast.makeText(ctx, msg, duration).show();
        }
    }
}

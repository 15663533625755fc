/*
 * Formats the clock and reformats date text through DateUtils; a null parse result becomes an
 * empty string.
 */
package feezu.wcz_lib.util;

import java.util.Date;
import java.util.Locale;

/**
 * Date text conversions.
 */
public class DateFormatter {

    /** The current time in milliseconds as 20 digits, zero-padded. */
    public static String getCurrentTime() {
        // A current millisecond value has 13 digits, so it gets 7 leading zeros. Equal length
        // keeps text order the same as time order.
        return String.format(Locale.US, "%020d", System.currentTimeMillis());
    }

    /** date written in fromPattern, rewritten in toPattern; "" when it cannot be read. */
    public static String convert(String date, String fromPattern, String toPattern) {
        Date parsed = DateUtils.parse(date, fromPattern);
        return parsed == null ? "" : DateUtils.format(parsed, toPattern);
    }
}

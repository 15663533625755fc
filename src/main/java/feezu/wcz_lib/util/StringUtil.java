package feezu.wcz_lib.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String checks, conversions and input filters.
 */
public class StringUtil {

    /** Mainland mobile number: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** A mobile or a fixed-line number inside a longer text. */
    private static final Pattern PHONE_IN_TEXT = Pattern.compile("1\\d{10}|0\\d{2,3}-?\\d{7,8}|400-?\\d{3}-?\\d{4}|\\d{7,8}");
    /** Password of 6 to 16 letters, digits and the signs . - * ~ : ^ % & , ; = ? $ @ */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9.\\-*~:^%&,;=?$@]{6,16}$");
    /** Valid code: 4 to 6 digits. */
    private static final Pattern VALID_CODE = Pattern.compile("^\\d{4,6}$");
    /**
     * The local part allows word characters, dots, plus and minus. The domain needs at least one
     * dot, so a host without a dot fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern NUMERIC = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True for an empty value and for any number equal to zero ("0", "0.00"). */
    public static boolean isEmptyOrZero(String str) {
        if (isEmpty(str)) {
            return true;
        }
        Double value = toDouble(str);
        // Text that is not a number counts as neither empty nor zero: "abc" gives null and so
        // false, while "0.00" and "-0" give true.
        return value != null && value == 0;
    }

    public static boolean isNumeric(String str) {
        return !isEmpty(str) && NUMERIC.matcher(str.trim()).matches();
    }

    /** The number in str, null when str is empty or not a number. */
    public static Double toDouble(String str) {
        if (isEmpty(str)) {
            return null;
        }
        try {
            // Trimming first lets " 7 " parse; a failed parse becomes null instead of an
            // exception.
            return Double.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The whole number in str, null when str is empty or not a whole number. */
    public static Integer toInteger(String str) {
        if (isEmpty(str)) {
            return null;
        }
        try {
            // A fraction such as "3.5", or a value past the int range, fails here and gives null.
            return Integer.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Two decimals ("12.50"); a value that is not a number is returned as it is. */
    public static String formatMoney(String amount) {
        Double value = toDouble(amount);
        return value == null ? amount : formatMoney(value.doubleValue());
    }

    /** Two decimals ("12.50"). */
    public static String formatMoney(double amount) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 rounds half
        // up to "2.68" and 5 becomes "5.00".
        return BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Joins the entries as key=value with separator between them. */
    public static String join(Map<String, String> params, String separator) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A separator goes before every entry but the first; each entry adds at least "=", so
            // the builder is never empty after one.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static String join(List<String> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** The parts of str between separators, as a list that may be changed; empty for empty str. */
    public static List<String> split(String str, String separator) {
        List<String> list = new ArrayList<String>();
        if (!isEmpty(str)) {
            // Quoting makes the separator literal, so "." splits on dots. String.split drops
            // trailing empty parts, so "a,b,," gives [a, b].
            list.addAll(Arrays.asList(str.split(Pattern.quote(separator))));
        }
        return list;
    }

    /** str without surrounding white space; "" for null. */
    public static String normalize(String str) {
        return str == null ? "" : str.trim();
    }

    /** str URL-encoded as UTF-8; "" for null. */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this branch is not reached in
            // practice.
            return str;
        }
    }

    /** The first maxLength characters of str followed by suffix when str is longer. */
    public static String ellipsize(String str, String suffix, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        // The suffix comes on top of maxLength: "abcdef" with "..." and 3 gives "abc...".
        return str.substring(0, maxLength) + suffix;
    }

    /** "138****1234" for an 11-digit phone number; other values are returned as they are. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps the first 3 and last 4 digits: "12345678901" becomes "123****8901".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * An account name with its middle hidden: the part before '@' of an e-mail, or a phone
     * number, keeps its first 3 and last 4 characters (shorter ones keep the first character).
     */
    public static String formatAccount(String account) {
        if (isEmpty(account)) {
            return account;
        }
        int at = account.indexOf('@');
        // An '@' at index 0 is not taken as a domain, so the whole text is masked as a name.
        String name = at > 0 ? account.substring(0, at) : account;
        String domain = at > 0 ? account.substring(at) : "";
        String masked;
        // Names longer than 7 keep 3 characters at the front and 4 at the end, so "12345678901"
        // gives "123****8901". Names of 7 or fewer keep only the first character, so "abcde" gives
        // "a****".
        if (name.length() > 7) {
            masked = name.substring(0, 3) + "****" + name.substring(name.length() - 4);
        } else {
            masked = name.substring(0, 1) + "****";
        }
        return masked + domain;
    }

    /** The first phone number found in text, "" when there is none. */
    public static String extractPhoneNumber(String text) {
        if (isEmpty(text)) {
            return "";
        }
        Matcher matcher = PHONE_IN_TEXT.matcher(text);
        // find returns the leftmost match, and at one position the alternatives are tried in
        // order, so the mobile form wins over the fixed-line and bare 7-to-8-digit forms. "tel
        // 010-12345678" gives "010-12345678".
        return matcher.find() ? matcher.group() : "";
    }

    public static boolean isPhoneValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isValidCode(String code) {
        return code != null && VALID_CODE.matcher(code).matches();
    }

    /** 6 to 16 letters, digits and the signs allowed in passwords. */
    public static boolean isValidPassword(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    /** A valid password that combines letters and digits. */
    public static boolean isGroupPassword(String pwd) {
        // Both extra checks scan the whole string, so one letter and one digit anywhere are
        // enough: "abc123" passes, "abcdef" does not.
        return isValidPassword(pwd) && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*\\d.*");
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** A date written as yyyy-MM-dd. */
    public static boolean isDate(String date) {
        if (isEmpty(date)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Strict parsing rejects a month of 13, or a day past the month's end, instead of rolling
        // it into the next.
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        // Covers the supplementary pictograph blocks, the symbol and dingbat blocks, the variation
        // selectors and the zero-width joiner, so joined sequences vanish whole.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D;
    }

    /** str without emoji characters; "" for null. */
    public static String removeEmoji(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Walks by code point, not by char, so an emoji stored as a surrogate pair is tested and
        // dropped as one unit.
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            if (!isEmojiCodePoint(codePoint)) {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    /** Filters for an edit box: emoji are dropped and at most maxLength characters are kept. */
    public static InputFilter[] createInputFilters(int maxLength) {
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                String cleaned = removeEmoji(text);
                // Returning null accepts the typed text unchanged; otherwise the cleaned text
                // replaces it. Pasting "hi" followed by an emoji inserts only "hi".
                return cleaned.length() == text.length() ? null : cleaned;
            }
        };
        // Filters run in array order, so the length limit counts characters after the emoji are
        // removed.
        return new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(maxLength)};
    }

}

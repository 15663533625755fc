/*
 * Converts between ints, raw bytes and hex text for the box protocol. toBytes and bytesToInt are
 * inverses for 4-byte arrays, bytesToString is for logging only, and hexToBytes rejects malformed
 * input with null instead of throwing.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

/**
 * Byte helpers for the car box protocol. Ints are packed big-endian (most significant byte
 * first), e.g. 0x01020304 becomes {01, 02, 03, 04}.
 */
public class ByteUtils {

    /**
     * 4-byte big-endian form of an int.
     */
    public static byte[] toBytes(int value) {
        byte[] retVal = new byte[4];
        // The & 0xFF keeps only the wanted byte, so negatives pack correctly: -1 gives FF FF FF
        // FF.
        retVal[0] = (byte) ((value >> 24) & 0xFF);
        retVal[1] = (byte) ((value >> 16) & 0xFF);
        retVal[2] = (byte) ((value >> 8) & 0xFF);
        retVal[3] = (byte) (value & 0xFF);
        return retVal;
    }

    /**
     * Int of up to 4 big-endian bytes; null or empty gives 0.
     */
    public static int bytesToInt(byte[] bytes) {
        int retVal = 0;
        if (bytes == null) {
            return retVal;
        }
        // Only the last four bytes count: {01,02,03,04,05} gives 0x02030405, and shorter input
        // fills the low end, so {01,02} gives 258.
        int start = Math.max(0, bytes.length - 4);
        for (int i = start; i < bytes.length; i++) {
            // Masking with 0xFF stops a negative byte from sign-extending over the bits already
            // shifted in.
            retVal = (retVal << 8) | (bytes[i] & 0xFF);
        }
        return retVal;
    }

    /**
     * Hex dump for logs, e.g. {0xFE, 0x10} gives "FE 10".
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        // An empty array gives an empty string; only null gives "null".
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Bytes of a hex string, two characters per byte ("CD34" gives {0xCD, 0x34}). Returns null
     * for null, an odd length or a character that is not a hex digit.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] retVal = new byte[hex.length() / 2];
        for (int i = 0; i < retVal.length; i++) {
            // Character.digit accepts both letter cases, so "cd34" equals "CD34"; any other
            // character gives -1. An empty string yields an empty array, not null.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            retVal[i] = (byte) ((high << 4) | low);
        }
        return retVal;
    }
}

/*
 * Static helpers that call BluetoothDevice pairing methods by name through reflection on a class
 * the caller supplies, plus two helpers that reshape MAC address strings. The pairing helpers let
 * every reflection failure escape as an exception, so callers must catch it.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.bluetooth.BluetoothDevice;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.StringUtil;

import java.lang.reflect.Method;

public class BluetoothUtils {
    /**
     * 配对
     */
    @SuppressWarnings("rawtypes")
    static boolean createBond(Class btClass, BluetoothDevice btDevice)
            throws Exception {
        DebugLog.logInfo("BluetoothUtils", "createBond()");
        // getMethod finds only public methods, including inherited ones; if no such method exists
        // it throws NoSuchMethodException to the caller.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        DebugLog.logInfo("BluetoothUtils", "createBond() return Value = "
                + returnValue);
        return returnValue.booleanValue();
    }

    /**
     * 去配对
     */
    @SuppressWarnings("rawtypes")
    static boolean removeBond(Class btClass, BluetoothDevice btDevice)
            throws Exception {
        DebugLog.logInfo("BluetoothUtils", "removeBond()");
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * 设置配对PIN码
     */
    @SuppressWarnings("rawtypes")
    static boolean setPin(Class btClass, BluetoothDevice btDevice,
                                 String str) throws Exception {
        boolean result = false;
        DebugLog.logInfo("BluetoothUtils", "setPin()");
        if (StringUtil.isEmpty(str)) {
            DebugLog.logError("BluetoothUtils", "str is null or empty");
            return result;
        }

        // Only the last four characters are used as the PIN, converted as hex by
        // ByteUtils.hexToBytes; for 123456 that is 3456. Shorter strings return false before any
        // reflection happens.
        if (str.length() < 4) {
            DebugLog.logError("BluetoothUtils", "setPin() str.length is less than 4");
            return result;
        }
        Class<?>[] par = new Class[1];
        par[0] = byte[].class;

        // getDeclaredMethod looks only at methods declared by btClass itself, so btClass must be
        // the class that declares setPin.
        @SuppressWarnings("unchecked")
        Method setPinMethod = btClass.getDeclaredMethod("setPin", par);


        // PIN取末尾4位
        byte[] bytes = ByteUtils.hexToBytes(str.substring(str.length() - 4));

        DebugLog.logInfo("BluetoothUtils",
                "setPin : " + (bytes == null ? "null" : bytes.length + " bytes"));
        if (bytes == null) {
            DebugLog.logError("BluetoothUtils", "bytes is null.");
            return result;
        }
        Object[] values = new Object[1];
        values[0] = bytes;

        // The invoked method's result is only logged; once the call returns without throwing,
        // setPin reports true.
        Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice,
                values);
        DebugLog.logError("returnValue", String.valueOf(returnValue));

        result = true;
        return result;
    }

    /**
     * 取消用户输入
     */
    @SuppressWarnings("rawtypes")
    static boolean cancelBondProcess(Class btClass,
                                            BluetoothDevice device) throws Exception {
        DebugLog.logInfo("BluetoothUtils", "cancelBondProcess()");
        Method cancelBondProcessMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) cancelBondProcessMethod.invoke(device);
        DebugLog.logInfo("BluetoothUtils", "cancelBondProcess() returnValue = "
                + returnValue);

        return returnValue.booleanValue();
    }

    /**
     * 去掉mac地址中的冒号
     */
    static String normalizeAddress(String value) {
        // Drops every colon and upper-cases the letters, so aa:bb:0c becomes AABB0C; empty input
        // returns an empty string.
        String result = "";
        if (StringUtil.isEmpty(value)) {
            return result;
        }
        StringBuilder retVal = new StringBuilder();
        String text = value;
        for (int i = 0; i < text.length(); i++) {
            char chr = text.charAt(i);
            if (chr != ':') {
                if (Character.isLowerCase(chr)) {
                    chr = Character.toUpperCase(chr);
                }
                retVal.append(chr);
            }
        }

        result = retVal.toString();
        return result;
    }

    /**
     * 每两个字符后添加冒号
     */
    static String addColons(String value) {
        // Upper-cases the letters and appends a colon after every second character, including the
        // last pair: aabb0c becomes AA:BB:0C:, and an odd-length abc becomes AB:C.
        String result = "";

        if (StringUtil.isEmpty(value)) {
            return result;
        }

        StringBuilder retVal = new StringBuilder();
        String text = value;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            count++;
            char chr = text.charAt(i);
            if (Character.isLowerCase(chr)) {
                chr = Character.toUpperCase(chr);
            }
            retVal.append(chr);

            if (count >= 2) {
                retVal.append(':');
                count = 0;
            }
        }

        result = retVal.toString();
        return result;
    }
}

/*
 * Measures the size in bytes of a file, or of a directory by recursively summing all files beneath
 * it. It converts byte counts into B, KB, MB or GB in 1024-based steps, either as a labelled
 * string or as a number rounded to two decimals. getFileSize ties the two together: it picks the
 * measuring path from the File type and hands the byte total to formatSizeAs.
 */
package cn.zaldarix.app.tools;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import feezu.wcz_lib.util.DebugLog;

public class FileSizeUtil {

    private static final Object TAG = "FileSizeUtil";

    /**
     * 获取文件或者文件夹的大小
     *
     * @param path   文件路径
     * @param format 表示返回什么样的文件大小描述（1:B,2:KB,3:MB,4:GB)
     * @return 以 format 指定的单位表示的大小
     */
    public static double getFileSize(String path, int format) {
        File file = new File(path);
        long blockSize = 0;
        // Any exception while measuring is logged and leaves the size at 0, so a failure reads as
        // an empty file.
        try {
            if (file.isDirectory()) {
                blockSize = getDirectoryLength(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(TAG, "获取文件大小, 获取失败!");
        }
        return formatSizeAs(blockSize, format);
    }

    /**
     * 获取文件大小
     *
     * @return 字节为单位
     */
    private static long getFileLength(File file) throws Exception {
        long size = 0;
        // A missing file is logged and counts as 0 bytes instead of failing.
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            // The file length is taken from the file itself, not from what the stream reports as
            // readable without blocking.
            size = file.length();
            fis.close();
        } else {
            DebugLog.logError(TAG, "获取文件[" + file.getAbsolutePath() + "]大小时, 文件不存在!");
        }
        return size;
    }

    /**
     * 获取文件夹大小
     *
     * @return 字节为单位
     */
    private static long getDirectoryLength(File dir) throws Exception {
        long size = 0;
        File[] flist = dir.listFiles();
        // listFiles returns null when the path cannot be listed, and such a directory adds 0.
        if (flist != null && flist.length > 0) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectoryLength(flist[i]);
                } else {
                    size = size + getFileLength(flist[i]);
                }
            }
        }
        return size;
    }

    /**
     * 转换文件大小（自动）
     *
     * @param fileS 字节为单位
     */
    public static String formatSize(long fileS) {
        // Picks the largest unit the value reaches. For example, 1536 bytes is below 1048576, so
        // it gives 1536 / 1024 = 1.5, formatted as "1.50KB" in a locale that uses a dot. Zero
        // skips formatting and stays "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0B";
        if (fileS != 0) {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
        }
        return fileSizeString;
    }

    /**
     * 转换文件大小
     *
     * @param fileS      字节为单位
     * @param sizeFormat 想要转换后的单位, 返回什么样的文件大小描述（1:B,2:KB,3:MB,4:GB)
     */
    public static double formatSizeAs(long fileS, int sizeFormat) {
        double convertedSize = 0;
        // US symbols keep the decimal point a dot, so Double.valueOf can parse the string back;
        // the round trip rounds to two decimals, e.g. 1536 with format 2 gives 1.5.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        switch (sizeFormat) {
            case 1:
                convertedSize = Double.valueOf(df.format((double) fileS));
                break;
            case 2:
                convertedSize = Double.valueOf(df.format((double) fileS / 1024));
                break;
            case 3:
                convertedSize = Double.valueOf(df.format((double) fileS / 1048576));
                break;
            case 4:
                convertedSize = Double.valueOf(df.format((double) fileS / 1073741824));
                break;
            // Any format outside 1 to 4 returns 0.
            default:
                break;
        }
        return convertedSize;

    }

}

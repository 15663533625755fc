/*
 * Writes log lines to a file on external storage through a log4j logger that is configured on
 * first use and then kept for the life of the process. log() stamps each entry with the time, a
 * type letter and a tag, Base64-encodes it and ends it with '$', so records are split by that
 * marker rather than by newlines. Each file name starts with its creation time. cleanOldLogs()
 * relies on that prefix to delete files older than 30 days and, once the remaining files reach
 * 50,000,000 bytes, the oldest ones. It also clears the shared logEnabled flag when storage is
 * unmounted or short of space, which makes every later log() call return at once.
 */
package feezu.wcz_lib.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FileLogger {

    /**
     * Created lazily by getLogger and cached; null means configure has not yet run.
     */
    private static Logger logger;
    private static FileLogger instance;

    /**
     * Relative to the external storage root; getLogFilePath and cleanOldLogs both build the same
     * directory from it.
     */
    private static final String logDir = "feezu" + File.separator + "log";

    /**
     * 86,400,000 ms, which isExpired uses to turn a time difference into whole days.
     */
    private static long millisPerDay = 24 * 60 * 60 * 1000;

    /**
     * Cleared by cleanOldLogs when storage is unusable; log() then returns at once.
     */
    private static boolean logEnabled = true;

    private FileLogger() {
        // do nothing
    }

    /**
     * Lazy singleton; the instance holds no state of its own because every field is static.
     */
    public static FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }

    public void log(char type, String tag, String msg) {
        if (!logEnabled) {
            return;
        }
        Logger gLogger = getLogger();
        if (gLogger == null) {
            return;
        }
        //每条日志用base64编码,并以'$'结尾
        String log = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + '[' + type + "] " + tag + ": " + msg;
        try {
            // Base64.DEFAULT wraps long output and ends with a newline, so the appended '$' is
            // what marks the end of each record. If UTF-8 were unsupported, the plain-text line
            // would be written instead.
            log = Base64.encodeToString(log.getBytes("utf-8"), Base64.DEFAULT) + '$';
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Maps the type letter to a log4j level; any letter other than d, i, w or e is logged as
        // info.
        switch (type) {
            case 'd':
                gLogger.debug(log);
                break;
            case 'i':
                gLogger.info(log);
                break;
            case 'w':
                gLogger.warn(log);
                break;
            case 'e':
                gLogger.error(log);
                break;
            default:
                gLogger.info(log);
                break;
        }
    }

    /**
     * The file path is fixed on the first call, so a process keeps writing to the file named after
     * the minute the logger was first needed.
     */
    private Logger getLogger() {
        if (logger == null) {
            File f = new File(getLogFilePath());
            // createNewFile is attempted only when mkdirs created the directory during this call.
            if (!f.exists() && f.getParentFile().mkdirs()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            configure(f);
            logger = Logger.getLogger("");
        }
        return logger;
    }

    public void cleanOldLogs() {
        // Runs on a new thread, so the directory scan and deletions do not block the caller;
        // logEnabled is written from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These checks only disable file logging; the scan and cleanup below still run.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    logEnabled = false;
                    DebugLog.logError("Log4jUtil", "没有外部扩展卡,无法保存日志信息");
                }
                if (!hasEnoughSpace()) {
                    logEnabled = false;
                    DebugLog.logError("Log4jUtil", "外部扩展卡的容量小于10M,无法保存日志信息");
                }
                File pf = new File(Environment.getExternalStorageDirectory() + File.separator + logDir);
                File[] files = pf.listFiles();
                //日志文件列表,按文件名中的时间从早到晚排序
                LinkedList<File> fileList = new LinkedList<File>();
                long usedSpace = 0;
                // listFiles returns null when the directory is missing or unreadable, and then
                // nothing is deleted.
                if (files != null && files.length > 0) {
                    for (File tmp : files) {
                        // Empty files are neither deleted nor counted toward usedSpace.
                        if (tmp.exists() && tmp.isFile() && tmp.length() > 0) {
                            //超过30天的文件直接删除
                            if (isExpired(tmp, 30)) {
                                if (tmp.exists()) {
                                    DebugLog.logInfo("Log4jUtil", "删除超过30天的文件:" + tmp.getName());
                                    boolean deleteInfo = tmp.delete();
                                    DebugLog.logInfo("Log4jUtil", "删除是否成功：" + deleteInfo);
                                }
                            } else {
                                fileList.addFirst(tmp);
                                usedSpace += tmp.length();
                            }
                        }
                    }
                }

                // Sorts by the 16-character time prefix that buildFileName writes, earliest first.
                // A prefix that does not parse compares as equal, and a name shorter than 16
                // characters would make substring throw.
                Collections.sort(fileList, new Comparator() {
                    @Override
                    public int compare(Object o, Object o1) {
                        return compareFiles((File) o, (File) o1);
                    }

                    public int compareFiles(File lhs, File rhs) {
                        String leftName = lhs.getName();
                        String rightName = rhs.getName();
                        String leftFileDateStr = leftName.substring(0, 16);
                        String rightFileDateStr = rightName.substring(0, 16);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
                        int result = 0;
                        try {
                            Date leftFileDate = sdf.parse(leftFileDateStr);
                            Date rightFileDate = sdf.parse(rightFileDateStr);
                            result = leftFileDate.compareTo(rightFileDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }
                });

                // For example, with at least 50,000,000 bytes kept and oldest files of 3,000,000,
                // 2,000,000 and 1,000,000 bytes, deletion removes the first (3,000,000 freed),
                // then the second (5,000,000, still not above the limit), then the third
                // (6,000,000), and stops.
                if (usedSpace >= 50 * 1000 * 1000) {
                    //总大小超过50M时,从最早的文件开始删除,直到删除的大小超过5M
                    usedSpace = 0;
                    // A file's length counts toward the freed total even when its delete fails.
                    while (usedSpace <= 5 * 1000 * 1000 && fileList.size() > 0) {
                        if (fileList.size() > 0) {
                            File remove = fileList.removeFirst();
                            if (remove.exists()) {
                                usedSpace += remove.length();
                                DebugLog.logInfo("Log4jUtil", "超过1M,需要删除的文件:" + remove.getName());
                                if (remove.delete()) {
                                    DebugLog.logInfo("Log4jUtil", "文件" + remove + "删除成功.");
                                } else {
                                    DebugLog.logError("Log4jUtil", "文件" + remove + "删除失败.");
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the creation date from the first 10 characters in yyyy-MM-dd form. A name of 10
     * characters or fewer, or a prefix that does not parse, counts as not expired.
     */
    public boolean isExpired(File tmp, int days) {
        boolean result = false;
        if (StringUtil.isEmpty(tmp.getName()) || tmp.getName().length() <= 10) {
            return result;
        }
        String fileDate = tmp.getName().substring(0, 10);
        Date createTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            createTime = sdf.parse(fileDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (createTime == null) {
            return result;
        }
        Date today = new Date();
        // Whole days since local midnight of that date, truncated. For example, with days = 30, 31
        // days and 2 hours gives 31 and expires, while 30 days and 23 hours gives 30 and does not.
        long day = (today.getTime() - createTime.getTime()) / millisPerDay;
        if (day > days) {
            result = true;
        }
        return result;
    }

    /**
     * Free space is availableBlocks times blockSize, both held as long so the product is computed
     * in long arithmetic. Anything below 10,485,760 bytes (10 MiB) counts as not enough.
     */
    public boolean hasEnoughSpace() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDirectory.getPath());
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        long size = availableBlocks * blockSize;
        if (size < 10 * 1024 * 1024) {
            return false;
        }
        return true;
    }

    /**
     * Sets up log4j to write only the message text (pattern %m) to the given file, flushing after
     * each entry, with a size limit of 1,048,576 bytes per file and no logcat output.
     */
    private void configure(File f) {
        de.mindpipe.android.logging.log4j.LogConfigurator logConfigurator = new de.mindpipe.android.logging.log4j.LogConfigurator();

        logConfigurator.setFileName(f.getAbsolutePath());
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("feezu", Level.INFO);
        logConfigurator.setFilePattern("%m");

        logConfigurator.setMaxFileSize(1024 * 1024L);
        logConfigurator.setImmediateFlush(true);
        logConfigurator.setUseFileAppender(true);
        logConfigurator.setUseLogCatAppender(false);

        logConfigurator.configure();
    }

    private String getLogFilePath() {
        return Environment.getExternalStorageDirectory() + File.separator + logDir + File.separator + buildFileName();
    }

    /**
     * The name is a yyyy-MM-dd_HH_mm time stamp (16 characters), then the device model, the
     * release after "adrod_" and the SDK level after "sdk_", joined by underscores and ending in
     * ".log". isExpired and the sort in cleanOldLogs read its first 10 and 16 characters.
     */
    private String buildFileName() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        Date now = new GregorianCalendar().getTime();
        StringBuffer sb = new StringBuffer();
        sb.append(df.format(now)).append("_");
        sb.append(android.os.Build.MODEL).append("_");
        sb.append("adrod_").append(android.os.Build.VERSION.RELEASE).append("_");
        sb.append("sdk_").append(android.os.Build.VERSION.SDK_INT);
        return sb.toString() + ".log";
    }
}

/*
 * clearData empties, in turn, the internal cache, the external cache when storage is mounted, and
 * the databases, shared_prefs and files folders under the app's data directory. It deletes what is
 * inside each folder but keeps the folders themselves.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Deletes the app's local data: caches, databases, shared preferences and files.
 */
public class AppDataCleaner {

    public static void clearData(Context context) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir can return null when storage is not mounted; deleteContents skips
        // null as well.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
        File dataDir = new File(context.getApplicationInfo().dataDir);
        deleteContents(new File(dataDir, "databases"));
        deleteContents(new File(dataDir, "shared_prefs"));
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error, so such a folder is left as it is.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete removes only empty folders.
                deleteContents(child);
            }
            // The result of delete is ignored, so a file that cannot be removed simply stays.
            child.delete();
        }
    }
}

/*
 * Stores one string per URL as a file in a single cache directory, and puts the write time in
 * front of each entry so readers can judge its age. put writes the time, an '=' and the content
 * through FileUtils. get splits that prefix off and turns it into a number, and the static isValid
 * compares the number with the current millisecond clock. Files are named by the URL's hash code,
 * so remove works on the same names that put creates.
 */
package feezu.wcz_lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheDataStore 
{
	private final static Object LOG_TAG = "FileCache";
	// 缓存Data目录
	private File cacheDir;

	
	public static class CacheData 
	{
		
		public String content;
		public long timestamp;
		public CacheData(String str,long date)
		{
			content=str;
			timestamp=date;
		}
	}

	/**
	 * Uses a feezu folder under the external storage root when that storage is mounted, otherwise
	 * the app's private cache directory; a failed mkdirs is only logged.
	 */
	public CacheDataStore(Context context) 
	{
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"feezu");
		}
		else
		{
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) 
		{
			if(!cacheDir.mkdirs())
			{
				DebugLog.logError(LOG_TAG, "cacheDir目录 创建失败!!!");
			}
		}
	}

	public void put(String url, String json) 
	{
		String time = DateFormatter.getCurrentTime();
		String str2save = time + "=" + json;
		File saved = getCacheFile(url);
		FileUtils.writeToFile(str2save, saved.getAbsolutePath(), false);
	}

	public CacheData get(String url)
	{
		File saved = getCacheFile(url);
		String data = FileUtils.readFile(saved.getAbsolutePath());
		if (!StringUtil.isEmpty(data)) 
		{
			// Expects the time in the first 20 characters and a separator at index 20, so a
			// non-empty file shorter than 21 characters makes substring throw.
			String time = data.substring(0, 20);
			String jsonStr = data.substring(21);
			Double tmp=StringUtil.toDouble(time);
			if(tmp!=null)
			{
			      long timestamp=tmp.longValue();
			      return new CacheData(jsonStr, timestamp);
			}
		}
		return null;
	}
	
	public static boolean isValid(CacheData data,int minutes)
	{
		boolean isDataUsefull=true;
		if (data != null)
		{
			long holdTime = System.currentTimeMillis()
					- data.timestamp;
			// Example: minutes = 5 allows 300000 ms, so an entry 301000 ms old is stale; a null
			// entry is never valid.
			if (holdTime > 60 * 1000L*minutes)
				isDataUsefull = false;
		}
		else
			isDataUsefull = false;
		return isDataUsefull;
	}

	

	private File getCacheFile(String url) 
	{
		// URLs with equal hash codes share one file and overwrite each other.
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	/**
	 * 清空缓存
	 */
	public void clear() 
	{
		if (cacheDir != null && cacheDir.isDirectory() && cacheDir.canWrite())
		{
			// deleteDir removes cacheDir itself too; a later put still works because writeToFile
			// recreates missing parent folders.
			deleteDir(cacheDir);
		}
	}

	/**
	 * 递归删除指定文件夹
	 * 
	 * @param dir
	 */
	private void deleteDir(File dir) 
	{
		{
			File[] files = dir.listFiles();
			if (files != null && files.length > 0)
			{
				for (File f : files) {
					if (f.isFile()) {
						if (f.delete()) 
						{
							DebugLog.logError(LOG_TAG, "删除文件:" 
									+ f.getAbsolutePath() + " 成功");
						} 
						else
						{
							DebugLog.logError(LOG_TAG, "toSDFile()"
									+ " 文件:" + f.getAbsolutePath() + " 删除失败");
						}
					} else if (f.isDirectory()) {
						deleteDir(f);
					}
				}
			}
		}

		if (dir.delete()) 
		{
			DebugLog.logError(LOG_TAG, "删除目录:" 
					+ dir.getAbsolutePath() + " 成功");
		} else {
			DebugLog.logError(LOG_TAG, "目录:"
					+ dir.getAbsolutePath() + " 删除失败");
		}
	}
	
	public short remove(String url) 
	{
		// Stays 0 when no file exists, becomes 1 after a successful delete and -1 when the delete
		// fails.
		short retVal = 0;
		File f = getCacheFile(url);
		if (f.exists()) 
		{
			if (f.delete()) 
			{
				retVal = 1;
			} else 
			{
				retVal = -1;
				DebugLog.logError(LOG_TAG, "toSDFile()"
						+ " 文件:" + f.getAbsolutePath() + " 删除失败");
			}
		}

		return retVal;
	}

}

/*
 * Helpers for files on device storage: a time-stamped image name, a check that external storage is
 * mounted, whole-file UTF-8 text writing and reading, and saving a Bitmap as JPEG under the
 * external storage root. Errors are printed or logged through DebugLog, not thrown. Callers see a
 * failure only as a null or empty return value, and writeToFile reports none at all.
 */
package feezu.wcz_lib.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

public class FileUtils
{
	private final static Object LOG_TAG = FileUtils.class.getSimpleName();
	/**
	 * 生成一个图片名称
	 * 
	 * @return
	 */
	public static String generateImageName()
	{
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, giving IMG_ plus 14 digits of local time; two calls
		// within the same second return the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
		return dateFormat.format(date)+".jpg";
	}

	/**
	 * 判断SdCard是否挂在
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static void writeToFile(String str, String absolutePath, boolean append)
	{
		DebugLog.logInfo(LOG_TAG, "write2AbsoluteFile params: str="+str+", absolutePath="+absolutePath+", append="+append);
		
		String fileName = absolutePath;
		File file = new File(fileName);
		// Creates missing parent folders first and returns if that fails; a failed createNewFile
		// is only printed, and the write is still tried.
		if (!file.exists()) 
		{
			if (!file.getParentFile().exists()) 
			{
				if (!file.getParentFile().mkdirs()) 
				{
					DebugLog.logError(LOG_TAG, "write2SDFile() 创建父级目录失败");
					return;
				} 
			}
			try
			{
				file.createNewFile();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		OutputStreamWriter osw = null;
		try 
		{
			// FileOutputStream appends or truncates according to append.
			osw = new OutputStreamWriter(new FileOutputStream(file, append), "utf-8");
			osw.write(str);
			osw.flush();
			osw.close();
			osw = null;
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		} 
		finally
		{
			// Closes the writer only when an exception left it open; the normal path already
			// closed it and set it to null.
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
				
	}
	
	public static String readFile(String abFilePath) 
	{
		DebugLog.logInfo(LOG_TAG, "读取的绝对路径=====>"+abFilePath);
		// Gives null for an empty path or a missing file, and an empty string if reading throws.
		if (StringUtil.isEmpty(abFilePath))
			return null;

		String res = "";
		try
		{
			File file = new File(abFilePath);
			if (!file.exists()) {
				DebugLog.logWarn(LOG_TAG, "指定的文件" + abFilePath + " 在Sd卡中没有找到");
				return null;
			} else {
				// 打开文本文件
				FileInputStream fin = new FileInputStream(file);
				// Sizes the buffer from available() and fills it with a single read call; count is
				// only logged.
				int length = fin.available();
				byte[] buffer = new byte[length];
				int count=fin.read(buffer);
				DebugLog.logInfo(LOG_TAG, "文件长度 : length = "+length+", 读取的文件字节数长度 count : "+count);
				res = EncodingUtils.getString(buffer, "UTF-8");
				// 关闭文件输入流
				fin.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 保存Bitmap为文件
	 * 
	 * @param mBitmap
	 * @return
	 */
	public static String saveBitmap(Bitmap mBitmap, String bitName)
	{
		String path = null;
		if (mBitmap != null)
		{
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				DebugLog.logError("info:", "没有外部扩展卡,无法将图片保存到临时目录");
				
			}
			else
			{
				File f = new File(Environment.getExternalStorageDirectory(), bitName);

				// An existing file is deleted. Otherwise parent folders are made, and
				// createNewFile runs only when mkdirs reports that it made them. In both cases
				// FileOutputStream then creates or truncates the file.
				if (f.exists())
				{
					if (!f.delete())
					{
						DebugLog.logError(LOG_TAG, "saveBitmap2File()");
					}
				}
				else
				{
					if (f.getParentFile().mkdirs())
					{
						try
						{
							f.createNewFile();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				FileOutputStream fOut = null;
				try
				{
					fOut = new FileOutputStream(f);
				} catch (FileNotFoundException e1)
				{
					e1.printStackTrace();
					return null;
				}
				// Quality is 100, and any later stream error returns null instead of the path.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				try
				{
					fOut.flush();
				} catch (IOException e)
				{
					e.printStackTrace();
					return null;
				}
				try
				{
					fOut.close();
				} catch (IOException e)
				{
					e.printStackTrace();
					return null;
				}
				path = f.getAbsolutePath();
			}
		}
		return path;
	}
}

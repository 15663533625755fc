/*
 * Gets images into the app: it opens the gallery picker or the camera, then turns the result into
 * a file path or a downsampled bitmap. Camera capture writes to a file under the app directory on
 * external storage and keeps that path in a static field. getCapturedImagePath hands that path out
 * once and clears it, so a capture must be started before the path is read. Bitmaps are saved as
 * full-quality JPEG, loaded in two passes (bounds, then a sampled decode), and local files are
 * rotated by their EXIF orientation.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.BaseActivity;

import feezu.wcz_lib.util.BitmapUtil;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.FileUtils;
import feezu.wcz_lib.util.IoUtil;
import feezu.wcz_lib.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * All paths are built from the external storage root plus MyApplication.appDirectory, so these methods need
 * that storage to be present and writable.
 */
public class TakePhotoHelper {
	private final static Object logTag = "TakePhotoHelper";
	/**
	 * Shared by every caller: set by startCameraCapture and cleared by getCapturedImagePath, so a
	 * second capture before the read replaces the first path.
	 */
	private static String capturedImagePath = null;

	/**
	 * 启动手机相册去选照片
	 * 
	 * @param requestCode
	 *            返回的resultCode
	 */
	public static void startGalleryPick(BaseActivity acty, int requestCode) {
		// The picked image comes back as the result intent's data URI, which
		// getImagePathFromGallery reads.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		acty.startActivityForResult(intent, requestCode);
	}

	public static void startCameraCapture(BaseActivity acty, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 将拍摄的照片保存到SD卡的应用目录下
		final String fileName = FileUtils.generateImageName();
		File file = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirectory + File.separator + fileName);
		// An old file with this name is deleted so the camera writes a fresh one; if the parent
		// folder can't be created, the method returns without launching the camera or setting
		// capturedImagePath.
		if (file.exists()) {
			file.delete();
		} else {
			if (!file.getParentFile().exists()) {
				if (!file.getParentFile().mkdirs()) {
					DebugLog.logError(logTag, "toGetPic() file.getParentFile().mkdirs() fail.");
					return;
				}
			}
		}
		// With EXTRA_OUTPUT the camera writes the full image to this file, so the path is the only
		// way to find the photo afterwards.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		acty.startActivityForResult(intent, requestCode);
		// startActivityForResult returns at once, so the path is stored before the result arrives.
		capturedImagePath = file.getAbsolutePath();
	}

	public static String saveBitmapToFile(Bitmap mBitmap, String fileName) {
		String filePath = null;
		if (mBitmap == null) {
			DebugLog.logError(logTag, "saveBitmap2File fail, parameter:mBitmap is null.");
			return null;
		}
		// With no mounted external storage there is nowhere to write, so null is returned.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DebugLog.logError(logTag, "没有外部扩展卡,无法将图片保存到临时目录");
			return null;
		}
		File myCaptureFile = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirectory + File.separator + fileName);

		// A failed mkdirs below is only logged; the FileOutputStream then throws, the exception is
		// caught, and the method returns null.
		if (myCaptureFile.exists()) {
			DebugLog.logInfo("badan", "" + myCaptureFile.delete());
		} else {
			if (!myCaptureFile.getParentFile().exists()) {
				boolean boo = myCaptureFile.getParentFile().mkdirs();
				Log.i("tag:", "" + boo);
			}
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myCaptureFile);
			int quality = 100;// 压缩品质
			// A false result returns null, and the finally block still closes the stream.
			if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) { // 压缩到文件输出流
				DebugLog.logError(logTag, "TakePhotoHelper->saveBitmap2File-> 压缩图片失败到输出流失败");
				return null;
			}
			fos.flush();
			// Set only after compress and flush succeed, so every caught exception leaves the
			// result null.
			filePath = myCaptureFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			DebugLog.logError(logTag, e.getMessage());
		} catch (IOException e) {
			DebugLog.logError(logTag, e.getMessage());
		} catch (Exception e) {
			DebugLog.logError(logTag, e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					DebugLog.logError(logTag, e.getMessage());
				}
			}
		}
		return filePath;
	}

	/**
	 * 从手机图库选择图片之后调用getImgPathFromGallery方法取得所选图片的路径(需要Activity继承自BaseActivity)
	 * 
	 * @param intentData
	 *            手机相册的intent Data
	 */
	public static String getImagePathFromGallery(BaseActivity acty, Intent intentData) {
		String filePath = null;
		if (intentData != null && acty != null) {
			try {
				Uri originalUri = intentData.getData();
				// A null decode at scope 600 ends the method with null before the path lookup.
				Bitmap resultBitmap = getScaledBitmapFromUri(acty, originalUri, 600);
				if (resultBitmap == null) {
					DebugLog.logError(logTag, "getImgPathFromGallery()方法总从getThumbnail（）中拿去的图片的bitmap为null");
					return null;
				}
				/** 获取所选图片的路径 */
				final String[] proj = { MediaStore.Images.Media.DATA };
				// The DATA column of the picked URI holds its file path; the cursor is managed by
				// the activity and is not closed here.
				Cursor cursor = acty.managedQuery(originalUri, proj, null, null, null);
				if (cursor == null) {
					DebugLog.logError(logTag, "getImgPathFromGallery -> cursor is null");
					return null;
				}
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(column_index);
			} catch (IOException e) {
				DebugLog.logError(logTag, e.getMessage());
			}
		}
		return filePath;
	}

	/**
	 * Decodes twice: first only the dimensions, to choose inSampleSize from scopeSize, then the
	 * pixels, reopening the stream because the first decode consumed it.
	 */
	public static Bitmap getScaledBitmapFromUri(BaseActivity acty, Uri uri, int scopeSize) throws FileNotFoundException, IOException {
		if (uri == null) {
			return null;
		}
		InputStream is = acty.getContentResolver().openInputStream(uri);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true; // just decode bounds

		opt.inDither = true;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(is, null, opt);
		is.close();

		int widthBound = opt.outWidth;
		int heightBound = opt.outHeight;
		// BitmapFactory reports -1 dimensions when the stream is not a decodable image.
		if (widthBound == -1 || heightBound == -1) {
			return null;
		}
		int size = BitmapUtil.computeSampleSize(opt, -1, scopeSize);
		Bitmap resultBitmap;
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = size;

		opt.inDither = true;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

		is = acty.getContentResolver().openInputStream(uri);
		resultBitmap = BitmapFactory.decodeStream(is, null, opt);
		is.close();
		return resultBitmap;
	}

	/**
	 * Returns the stored capture path once and clears it, so a later call gives null until the
	 * next capture.
	 */
	public static String getCapturedImagePath() {
		String path = null;
		if (!StringUtil.isEmpty(capturedImagePath)) {
			path = capturedImagePath;
			capturedImagePath = null;
			DebugLog.logInfo(logTag, "拍照之后的intent为null，直接拿去图片的指定路径" + path);
		}
		return path;
	}

	/** 按指定尺寸采样加载本地图片，并根据EXIF方向旋转到正常视角 */
	public static Bitmap loadRotatedBitmap(String imagePath, int widthPixels, int heightPixels) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(imagePath);
			BitmapFactory.Options bmpOpt = new BitmapFactory.Options();
			bmpOpt.inJustDecodeBounds = true;

			bmpOpt.inDither = true;
			bmpOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFileDescriptor(fis.getFD(), null, bmpOpt);
			// scopeSize is the target pixel count; for example, 720 × 1280 gives 921600.
			int scopeSize = widthPixels * heightPixels;
			int size = BitmapUtil.computeSampleSize(bmpOpt, -1, scopeSize);
			DebugLog.logInfo(logTag, "计算出来的sampleSize=" + size);
			bmpOpt.inJustDecodeBounds = false;
			bmpOpt.inSampleSize = size;
			ExifInterface exif = null;
			try {
				// A failed EXIF read is only logged; exif stays null and the image is returned
				// unrotated.
				exif = new ExifInterface(imagePath);
			} catch (IOException e) {
				DebugLog.logError(logTag, e.getMessage());
			}
			Bitmap resultBmp = null;
			int angle = 0;
			if (exif != null) {
				// Default 0 covers a missing tag; only the 90, 180 and 270 values set an angle,
				// and any other value, including mirrored ones, leaves the bitmap as decoded.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					DebugLog.logInfo(logTag, "旋转90度");
					angle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					DebugLog.logInfo(logTag, "旋转180度");
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					DebugLog.logInfo(logTag, "旋转270度");
					angle = 270;
					break;
				}
			} else {
				DebugLog.logInfo(logTag, "getLocImg  exif is null");
			}
			resultBmp = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, bmpOpt);
			if (angle != 0 && resultBmp != null) {
				DebugLog.logInfo(logTag, "旋转图片到正常视角,并从新生成bitmap");
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				// Rotates with filtering; for 90 or 270 the width and height swap, so a 600×800
				// decode becomes 800×600.
				resultBmp = Bitmap.createBitmap(resultBmp, 0, 0, resultBmp.getWidth(), resultBmp.getHeight(), matrix, true);
			}
			return resultBmp;
		} catch (FileNotFoundException e) {
			DebugLog.logError(logTag, e.getMessage());
		} catch (IOException e) {
			DebugLog.logError(logTag, e.getMessage());
		} finally {
			// closeQuietly runs on every path, including the early return of the bitmap.
			IoUtil.closeQuietly(fis);
		}
		return null;
	}
	
	/**
	 * 删除录入车辆的车损照片
	 */
	public static void deleteDamageImages(){
		// The folder is storage root / appDirectory / DAMAGE_FOLDER; listFiles gives null when it
		// is missing, and then nothing is deleted.
		File externalStorageDirectoryFile = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirectory + File.separator+MyApplication.DAMAGE_FOLDER);
		File[] files =externalStorageDirectoryFile.listFiles();
		if(files!=null){
			for (int i = 0; i < files.length; i++) {
				// Only plain files whose absolute path contains "damageIMG" are removed;
				// subfolders are skipped, and a failed delete is logged while the loop goes on.
				if(files[i].isFile()&&files[i].getAbsolutePath().contains("damageIMG")){
					if(files[i].exists()){
						if(!files[i].delete()){
							DebugLog.logError(logTag, "删除车损图片失败 fileName: "+files[i].getAbsolutePath());
						}
					}
				}
			}
		}
	}

}

/*
 * Reads an InputStream fully into a byte array and closes Closeables, printing any IOException
 * instead of throwing it.
 */
package feezu.wcz_lib.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil {
	// 根据输入流读取字节信息
	public static byte[] readBytes(InputStream is) {
		byte[] buffer = null;
		if (is != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				byte[] bb = new byte[1024];
				int len = -1;

				// Copies 1024-byte chunks until read returns -1. The input is closed in finally,
				// and the result stays null after a read error.
				while ((len = is.read(bb)) != -1) {
					baos.write(bb, 0, len);
				}
				baos.flush();
				buffer = baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}
	
	public static void closeQuietly(Closeable io)
	{
		if(io != null){
			try {
				io.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}

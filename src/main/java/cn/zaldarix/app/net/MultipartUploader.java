/*
 * Builds a multipart/form-data POST over HttpURLConnection and returns the raw response body as
 * bytes. Callers collect text fields, single files and file arrays in three maps through addParam,
 * addFile and addFiles, then call send. send opens the connection and writes single files, then
 * text fields, then file arrays, then the closing boundary, and reads the reply. The Cookie header
 * comes from JsonObjectPostRequest.sharedCookie, so an upload fails with NetException until that
 * cookie exists. Each file part's Content-Type is taken from the file's decoded image header.
 */
package cn.zaldarix.app.net;

import android.graphics.BitmapFactory;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.IoUtil;
import feezu.wcz_lib.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 使用post提交多文件流
 */
public class MultipartUploader {
    private static final Object TAG = "HttpPost";
    URL url;
    /**
     * Fixed part delimiter: every part opens with "--" plus this value, and the body ends with the
     * same value followed by "--".
     */
    String boundary = "*****";
    /**
     * Set by openConnection and send; each call to send replaces both the connection and the
     * output stream.
     */
    HttpURLConnection connection;
    /**
     * Keys are field names, so adding the same name twice keeps only the last value, and HashMap
     * iteration order decides the order of parts within each group.
     */
    Map<String, String> textParams = new HashMap<String, String>();
    Map<String, File> fileParams = new HashMap<String, File>();
    Map<String, File[]> fileArrayParams = new HashMap<String, File[]>();
    DataOutputStream outputStream;

    public MultipartUploader(String url) throws Exception {
        this.url = new URL(url);
    }

    public void addParam(String name, String val) {

        textParams.put(name, val);

    }

    public void addFile(String name, File file) {

        fileParams.put(name, file);

    }

    public void addFiles(String name, File[] file) {

        fileArrayParams.put(name, file);

    }

    public byte[] send() throws Exception {

        openConnection();
        try {
            // A connect timeout is rethrown as a RuntimeException with no message, so callers
            // receive an unchecked exception instead of the timeout.
            connection.connect();
        } catch (SocketTimeoutException e) {
            throw new RuntimeException();
        }
        outputStream = new DataOutputStream(connection.getOutputStream());
        writeFileParts();
        writeTextParts();
        writeFileArrayParts();
        writeEnd();

        // Closing the stream finishes the request body; getResponseCode then waits for the
        // server's reply.
        outputStream.flush();
        outputStream.close();
        int code = connection.getResponseCode();
        DebugLog.logInfo(TAG, "返回的状态吗：" + code);
        // Status 400 or above reads the error stream, so an error reply's body is returned as
        // bytes instead of getInputStream throwing an IOException.
        boolean isError = connection.getResponseCode() >= 400;
        InputStream inStream = isError == true ? connection.getErrorStream()
                : connection.getInputStream();
        return IoUtil.readBytes(inStream);

    }

    private void openConnection() throws Exception {

        connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(30 * 1000); // milliseconds
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        // The boundary in this header must match the one written between the parts, or the server
        // cannot split the body.
        connection.setRequestProperty("Content-Type",
                "multipart/form-data;boundary=" + boundary);
        connection
                .setRequestProperty(
                        "User-Agent",
                        "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        connection.setRequestProperty("Accept", "*/*");

        connection.setRequestProperty("versionCode", "55");
        // Uploads require a session: with no shared cookie, NetException is thrown before anything
        // is sent.
        if (StringUtil.isEmpty(JsonObjectPostRequest.sharedCookie)) {
            throw new NetException();
        } else {
            connection.setRequestProperty("Cookie", JsonObjectPostRequest.sharedCookie);
            DebugLog.logInfo(TAG, "上传文件，拼接cookie信息");
        }


        DebugLog.logInfo(TAG, "url;" + url.toString());
        DebugLog.logInfo(TAG, "POST");
        DebugLog.logInfo(TAG, "Content-Type;multipart/form-data; boundary=" + boundary);
        // Logs only the header name; the cookie value itself is not written to the log.
        DebugLog.logInfo(TAG, "Cookie;");
    }

    private void writeTextParts() throws Exception {

        Set<String> keySet = textParams.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String name = it.next();
            String value = textParams.get(name);
            // Each text part is the boundary line, a Content-Disposition header, a blank line,
            // then the URL-encoded value; for the value "a b" the value line is "a+b".
            outputStream.writeBytes("--" + boundary + "\r\n");
            outputStream.writeBytes("Content-Disposition: form-data; name=\""
                    + name + "\"" + "\r\n");
            outputStream.writeBytes("\r\n");
            outputStream.writeBytes(this.urlEncode(value) + "\r\n");
            DebugLog.logInfo(TAG, "--" + boundary + "\r\n");
            DebugLog.logInfo(TAG, "Content-Disposition: form-data; name=\""
                    + name + "\"" + "\r\n");
            DebugLog.logInfo(TAG, "\r\n");
            DebugLog.logInfo(TAG, this.urlEncode(value) + "\r\n");
        }

    }

    private void writeFileParts() throws Exception {
        Set<String> keySet = fileParams.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String name = it.next();
            File file = fileParams.get(name);
            outputStream.writeBytes("--" + boundary + "\r\n");
            // The file name is URL-encoded as well, so photo 1.jpg is sent as
            // filename="photo+1.jpg".
            outputStream.writeBytes("Content-Disposition: form-data; name=\""
                    + name + "\"; filename=\"" + this.urlEncode(file.getName())
                    + "\"\r\n");
            outputStream.writeBytes("Content-Type: " + getMimeType(file) + "\r\n");
            outputStream.writeBytes("\r\n");
            // The whole file is buffered in memory by readFileBytes before it is written.
            outputStream.write(this.readFileBytes(file));
            outputStream.writeBytes("\r\n");
            DebugLog.logInfo(TAG, "--" + boundary + "\r\n");
            DebugLog.logInfo(TAG, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + this.urlEncode(file.getName()) + "\"\r\n");
            DebugLog.logInfo(TAG, "Content-Type: " + getMimeType(file) + "\r\n");
            DebugLog.logInfo(TAG, "\r\n");
            DebugLog.logInfo(TAG, "文件字节" + file.length());
            DebugLog.logInfo(TAG, "\r\n");
        }
    }

    private void writeFileArrayParts() throws Exception {
        Set<String> keySet = fileArrayParams.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String name = it.next();
            File[] file = fileArrayParams.get(name);
            // Each array element becomes its own part under the same field name, one part per file
            // in array order.
            for (int i = 0; i < file.length; i++) {
                outputStream.writeBytes("--" + boundary + "\r\n");
                outputStream.writeBytes("Content-Disposition: form-data; name=\""
                        + name + "\"; filename=\""
                        + this.urlEncode(file[i].getName()) + "\"\r\n");
                outputStream.writeBytes("Content-Type: "
                        + getMimeType(file[i]) + "\r\n");
                outputStream.writeBytes("\r\n");
                outputStream.write(this.readFileBytes(file[i]));
                outputStream.writeBytes("\r\n");
                DebugLog.logInfo(TAG, "--" + boundary + "\r\n");
                DebugLog.logInfo(TAG, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + this.urlEncode(file[i].getName()) + "\"\r\n");
                DebugLog.logInfo(TAG, "Content-Type: " + getMimeType(file[i]) + "\r\n");
                DebugLog.logInfo(TAG, "\r\n");
                DebugLog.logInfo(TAG, "文件字节" + file[i].length());
                DebugLog.logInfo(TAG, "\r\n");
            }
        }
    }

    private String getMimeType(File file) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        FileInputStream fis = null;
        BitmapFactory.Options opts = null;
        try {
            fis = new FileInputStream(file.getAbsolutePath());
            // 只解码边界，用来取得图片类型
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, the decoder reads only the header and allocates no
            // pixels, and it fills outMimeType when it recognises an image format.
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fis);
        }
        DebugLog.logInfo(TAG, "图片文件的图片类型： " + opts.outMimeType);
        return opts.outMimeType;

    }

    private byte[] readFileBytes(File file) throws IOException {
        FileInputStream fileIn = null;
        ByteArrayOutputStream ous = null;
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            fileIn = new FileInputStream(file);
            ous = new ByteArrayOutputStream();
            // Copies the file in 1024-byte chunks until read returns -1 at end of file.
            while (-1 != (len = fileIn.read(buffer))) {
                ous.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fileIn != null) {
                fileIn.close();
            }

            if (ous != null) {
                ous.close();
            }

        }
        return ous.toByteArray();
    }

    private void writeEnd() throws Exception {
        // The boundary with a trailing "--" marks the end of the multipart body.
        outputStream.writeBytes("--" + boundary + "--" + "\r\n");
        outputStream.writeBytes("\r\n");
    }

    private String urlEncode(String value) throws Exception {
        // UTF-8 form encoding: spaces become '+', and non-ASCII characters become %XX byte
        // escapes.
        return URLEncoder.encode(value, "UTF-8");
    }

}

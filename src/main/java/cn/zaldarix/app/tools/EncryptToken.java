package cn.zaldarix.app.tools;

/**
 * Lazily created singleton wrapping the native token encoder; getInstance is not synchronized.
 */
public class EncryptToken {
    // Loads the 'encrypt' native library.
    static {
        // Runs on first use of the class; a missing native library throws UnsatisfiedLinkError
        // here.
        System.loadLibrary("encrypt");
    }

    private static EncryptToken instance;
    private boolean debugEnabled = false;

    private EncryptToken() {
    }

    public static EncryptToken getInstance() {
        if (instance == null) {
            instance = new EncryptToken();
        }
        return instance;
    }

    public void setDebugEnabled(boolean show) {
        debugEnabled = show;
    }

    /**
     * A native method that is implemented by the 'encrypt' native library,
     * which is packaged with this application.
     */
    protected native String stringFromJNI(String token, boolean log);

    // 对token编码
    public String encrypt(String token) {
        // debugEnabled is passed through to the native call as its log flag.
        return stringFromJNI(token, debugEnabled);
    }
}

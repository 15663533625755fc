package cn.zaldarix.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.rental";
    public static final String BASE_URL = "https://api.example";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final boolean ENV_TEST = true;
    public static final String FLAVOR = "REGIONAL";
    public static final boolean LOG_DEBUG = false;
    public static final int VERSION_CODE = 55;
    public static final String VERSION_NAME = "1.0.22.0704";
    public static final String YINLIAN_HUANJING = "00";
}

package com.alrenix.account;

/**
 * Build settings as constants; BUILD_TYPE picks the WeChat app id in ThirdPartyLogin, so changing
 * it changes which id is registered.
 */
public final class AppConfig {
    public static final String APPLICATION_ID = "com.alrenix.account";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final boolean DEBUG = false;
    /**
     * Each base URL ends with "/", because the API paths are appended to it directly.
     */
    public static final String API_BASE_URL = "https://appapi.service.example/";
    public static final String APP_MANAGER_URL = "https://appmanager.platform.example/api/";
    public static final String JRM_URL = "https://jrm.service.example/";
    public static final String PASSPORT_URL = "https://passport.service.example/proxy/";
}

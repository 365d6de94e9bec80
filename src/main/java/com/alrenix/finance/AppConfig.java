/*
 * Holds build-time constants (debug flag, package name, build type, flavor, version) and the
 * backend base URLs that the api classes join with proxy path prefixes when they build their
 * services.
 */
package com.alrenix.finance;

/**
 * 定义服务器地址
 */
public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.alrenix.finance";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    /**
     * Each base URL ends in a slash, so callers append relative paths such as "proxy/..." directly
     * without adding a separator.
     */
    public static final String WWW_URL = "https://www.lender.example/";
    public static final String JRCG_URL = "https://jrcg.lender.example/";
    public static final String JRHELP_URL = "https://jrhelp.lender.example/";
    public static final String JRI_URL = "https://jri.lender.example/";
    public static final String JRM_URL = "https://jrm.lender.example/";
    public static final String JR_URL = "https://jr.lender.example/";
    public static final String ZJCG_URL = "https://zjcg.lender.example/";
}

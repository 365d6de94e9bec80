/*
 * Holds the string keys under which app settings are stored and read; each constant's value is the
 * same text as its name. Several are read as boolean switches through DevConfig, for example
 * LOG_HTTP, LOG_HTTP_TO_FILE and HTTP_ERROR_INFO_SWITCH in the HTTP logging interceptor.
 */
package com.obveren.base.utils.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * APP 用户配置
 */

public class ConfigKeys {

    /**
     * Keys for server address settings; their values are the key names themselves, not addresses.
     */
    public static final String FINANCE_SERVER = "FINANCE_SERVER";
    public static final String FINANCE_BJCG_SERVER = "FINANCE_BJCG_SERVER";
    public static final String ACCOUNT_SERVER = "ACCOUNT_SERVER";

    /**
     * app运营管理系统
     */
    public static final String APP_MANAGEMENT_SERVER = "APP_MANAGEMENT_SERVER";
    public static final String RN_BUNDEL_SERVER = "RN_BUNDEL_SERVER";
    /**
     * 活动请求地址
     */
    public static final String FINANCE_ACTIVITY_SERVER = "FINANCE_ACTIVITY_SERVER";

    /**
     * 会员联合登录服务
     */
    public static final String FINANCE_VIP_SERVER = "FINANCE_VIP_SERVER";
    /**
     * 会员联合登录页面
     */
    public static final String FINANCE_VIP_URL = "FINANCE_VIP_URL";

    /**
     * 问卷调查
     */
    public static final String FINANCE_SURVEY_SERVER = "FINANCE_SURVEY_SERVER";


    /**
     * 红包控制台
     */
    public static final String FINANCE_COUPON = "FINANCE_COUPON";


    /**
     * app版本
     */
    public static final String APP_VERSION = "APP_VERSION";

    /**
     * 当前token
     */
    public static final String TOKEN = "TOKEN";

    /**
     * 跳过启动页面
     */
    public static final String SKIP_FLASH = "SKIP_FLASH";

    /**
     * 摇一摇弹出信息
     */
    public static final String SHAKE_INFO_SWITCH = "SHAKE_INFO_SWITCH";

    /**
     * HTTP错误信息提示
     */
    public static final String HTTP_ERROR_INFO_SWITCH = "HTTP_ERROR_INFO_SWITCH";

    /**
     * 是否忽略401
     */
    public static final String INGORE_401_SWITCH = "INGORE_401_SWITCH";


    /**
     * debug模式
     */
    public static final String IS_DEBUG_SWITCH = "IS_DEBUG_SWITCH";

    /**
     * 允许Webview 调试
     */

    public static final String DEBUG_WEBVIEW_SWITCH = "DEBUG_WEBVIEW_SWITCH";

    /**
     * 是否打印http请求的请求和响应到控制台
     */
    public static final String LOG_HTTP = "LOG_HTTP";

    /**
     * 是否将http请求和响应打印到文件
     */
    public static final String LOG_HTTP_TO_FILE = "LOG_HTTP_TO_FILE";


    /**
     * RN debug模式
     */
    public static final String RN_DEBUG_MODE = "RN_DEBUG_MODE";

    /**
     * SOURCE retention means the compiler drops this annotation, so it can mark keys for readers
     * or source tools but cannot be found by reflection at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigKeyAnnotation {

    }
}

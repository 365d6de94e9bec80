package com.obveren.base.deeplink;

public class LawRouteUris {
    /**
     * WebNavigator builds its share links from this value.
     */
    public static final String SCHEME = "law";

    // 首页
    public static final String MAIN = SCHEME + "://main";

    // 第三方分享
    public static final String SHARE = SCHEME + "://share";

    public static final String MY_QRCODE = SCHEME + "://my_qrcode";

    public static final String SCAN_CODE = SCHEME + "://scan_code";

    // 跳转到口袋钱包App
    public static final String TO_POCKET_WALLET_APP = SCHEME + "://to_pocket_wallet_app";

    // 注册功能
    public static final String REGISTRATION_FUNCTION = SCHEME + "://registeration_function";

    // 检查版本更新
    public static final String CHECK_VERSION = SCHEME + "://checkVersion";

    // 唤起拨号面板
    public static final String AROUSE_TEL_PHONE = "alrenix://to_arouse_telPhone";
}

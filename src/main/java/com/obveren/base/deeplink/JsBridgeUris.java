/*
 * URIs on the "jsbridge" scheme, each built from SCHEME. Changing SCHEME therefore changes every
 * value here, unlike the hard-coded alrenix literals.
 */
package com.obveren.base.deeplink;

public class JsBridgeUris {
    public static final String SCHEME = "jsbridge";

    public static final String CONTACT_PHONE_NUM = SCHEME + "://getContactPhoneNum";

    public static final String OPEN_LINK_NEW_WINDOW = SCHEME + "://open_link_in_new_window";

    // 跳转到合作APP
    public static final String COOPERATE_APP = SCHEME + "://cooperate_app";

    // 选择相册中的图片
    public static final String CHOOSE_PIC = SCHEME + "://choosePic";

    // 扫描电子卡
    public static final String SCAN_ECARD = SCHEME + "://scan_ecard";

    public static final String VIEWPAGER = SCHEME + "://viewpager";

    public static final String HANDLE_TOUCH = SCHEME + "://handleTouch";

    public static final String XNCHAT = SCHEME + "://xnchat";
}

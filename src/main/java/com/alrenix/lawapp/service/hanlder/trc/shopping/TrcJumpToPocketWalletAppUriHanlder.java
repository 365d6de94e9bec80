/*
 * Builds a login deep link that carries the user's token and mobile phone, or fixed placeholders
 * when no one is logged in. It then Base64-encodes the link and routes a jsbridge cooperate_app
 * URI that also carries a download URL and a package name.
 */
package com.alrenix.lawapp.service.hanlder.trc.shopping;

import Decoder.BASE64Encoder;

import com.obveren.base.common.config.UserConfig;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = {"law://to_pocket_wallet_app"})
public class TrcJumpToPocketWalletAppUriHanlder {
    public static void start(Router router) {
        try {
            String param = "fyd://alrenix_login?";
            if (UserConfig.isLoggedIn()) {
                param = param + "trc_token=" + UserConfig.getToken();
            } else {
                param = param + "trc_token=unknown_token";
            }
            // The login state is checked a second time here. A logged-out user gets the
            // eleven-zero placeholder phone number.
            param = (param + "&mobilePhone=") + (UserConfig.isLoggedIn() ? UserConfig.getMobilePhone() : "00000000000");
            param = param + "&tag=trc";
            // The whole inner link is encoded as UTF-8 and then Base64, so its own '?' and '&' are
            // not read as parts of the outer query. The download URL and package name are passed
            // already encoded.
            String url = "jsbridge://cooperate_app?scheme=" + new BASE64Encoder().encode(param.getBytes("UTF-8")) + "&android_download_url=" + "aHR0cHM6Ly9wdy4zNjBmZW5nZGFpLmNvbS8jL2Rvd25sb2Fk" + "&packageName=" + "Y24ucG9ja2V0d2FsbGV0LnBvY2tldHdhbGxldA";
            // the page's web view goes along: the cooperate_app handler opens the app from it
            Router.from(router.getContext()).setExtra("webView", router.getExtra("webView")).to(url);
        } catch (Exception e) {
            // Any failure here is only logged, whether from the encoding or from routing, and then
            // nothing is routed.
            ExceptionLogger.log(e);
        }
    }
}

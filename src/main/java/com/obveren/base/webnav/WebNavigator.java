package com.obveren.base.webnav;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obveren.base.R;
import com.obveren.base.deeplink.LawRouteUris;
import com.torlenex.android.common.h5.ToolbarMenuItem;
import com.torlenex.android.common.util.UrlSafeBase64;
import com.torlenex.android.router.Router;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebNavigator {
    public static void openRoute(Context context, @Nullable String routeString) {
        Router.from(context).to(routeString);
    }

    public static void openWebPageWithShare(Context context, String webTitle, String url, String shareTitle, String shareDesc, String shareUrl, String shareImgUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.toLowerCase().startsWith("http")) {
            openRoute(context, url);
            return;
        }

        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        if (!TextUtils.isEmpty(webTitle)) {
            sb.append("toolbarTitle=");
            sb.append(URLEncoder.encode(webTitle));
            sb.append("&");
        }

        // If any one of the four share fields is empty, no share button is configured.
        boolean hasShareInfo = !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareDesc) &&
                !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareImgUrl);

        if (hasShareInfo) {
            Map<String, String> shareParams = new HashMap<>();
            shareParams.put("title", shareTitle);
            shareParams.put("link", shareUrl);
            shareParams.put("content", shareDesc);
            shareParams.put("icon", shareImgUrl);
            String params = UrlSafeBase64.encode(new Gson().toJson(shareParams));
            String shareLink = LawRouteUris.SCHEME + "://share?params=" + params;

            ToolbarMenuItem config = new ToolbarMenuItem();
            config.link = shareLink;
            config.iconRes = R.drawable.base_toolbar_share_black;
            ToolbarMenuItem[] configArray = new ToolbarMenuItem[]{
                    config
            };

            // Encoded the same way as the share params. This parameter is appended last, so no &
            // follows it.
            String configJson = UrlSafeBase64.encode(new Gson().toJson(configArray));
            sb.append("configToolbar=");
            sb.append(configJson);
        }
        Router.from(context).to(sb.toString());
    }

    public static void openWebPageWithTitle(Context context, String webTitle, String url) {
        // Here the title goes through setParams instead of the URL string, and url reaches the
        // router without the empty or http checks.
        Router.from(context).setParams("toolbarTitle", URLEncoder.encode(webTitle)).to(url);
    }
}

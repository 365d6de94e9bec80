package com.torlenex.android.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.common.util.UrlSafeBase64;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares what a share link describes: {@code law://share?params=<URL-safe Base64 of a JSON object>}
 * with title, content, link, icon and optionally platforms and shareBoardTitle. A share board
 * lists the platforms; the one chosen is reported (CLICK_EVENT), then the share's outcome
 * (SHARE_SUCCESS_EVENT / SHARE_FAIL_EVENT). Every platform goes through U-Share.
 */
public class ShareUtil {
    private static final String[] ALL_PLATFORMS = {ShareConstants.Platform.WECHAT,
            ShareConstants.Platform.WECHAT_MOMENTS, ShareConstants.Platform.QQ};

    /**
     * No events are reported without a listener.
     */
    public static void share(Context context, Uri shareUri) {
        share(context, shareUri, null);
    }

    public static void share(Context context, Uri shareUri, final OnShareEventListener listener) {
        // A Context that is not an Activity gives way to the current activity. With no activity or
        // no usable link, a fail event with a null platform is sent and no board is shown.
        final Activity activity = context instanceof Activity ? (Activity) context : AppHolder.getCurrentActivity();
        final ShareItem item = parse(shareUri);
        if (activity == null || item == null) {
            report(listener, ShareConstants.EventType.SHARE_FAIL_EVENT, null);
            return;
        }
        // A missing or empty platforms list shows all three platforms.
        final String[] platforms = item.platforms != null && item.platforms.length > 0 ? item.platforms : ALL_PLATFORMS;
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platformName(platforms[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(item.shareBoardTitle) ? "分享到" : item.shareBoardTitle)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which indexes platforms, since names was built in the same order.
                        String platform = platforms[which];
                        // The click is reported before the share starts, so the listener always
                        // sees it before the outcome.
                        report(listener, ShareConstants.EventType.CLICK_EVENT, platform);
                        shareTo(activity, item, platform, listener);
                    }
                })
                .show();
    }

    /**
     * Any failure returns null: no params, bad Base64, bad JSON or a bad platforms entry. A link
     * is required, and a missing or empty one also returns null.
     */
    static ShareItem parse(Uri shareUri) {
        try {
            String params = shareUri.getQueryParameter("params");
            JSONObject json = new JSONObject(UrlSafeBase64.decode(params));
            ShareItem item = new ShareItem();
            // Keys that are absent become null instead of "".
            item.shareType = json.optString("shareType", null);
            item.title = json.optString("title", null);
            item.content = json.optString("content", null);
            item.link = json.optString("link", null);
            item.icon = json.optString("icon", null);
            item.shareBoardTitle = json.optString("shareBoardTitle", null);
            item.shareBoardContent = json.optString("shareBoardContent", null);
            item.broadCastToken = json.optString("broadCastToken", null);
            JSONArray platforms = json.optJSONArray("platforms");
            if (platforms != null) {
                item.platforms = new String[platforms.length()];
                for (int i = 0; i < platforms.length(); i++) {
                    item.platforms[i] = platforms.getString(i);
                }
            }
            return TextUtils.isEmpty(item.link) ? null : item;
        } catch (Exception e) {
            return null;
        }
    }

    private static String platformName(String platform) {
        switch (platform) {
            case ShareConstants.Platform.WECHAT:
                return "微信好友";
            case ShareConstants.Platform.WECHAT_MOMENTS:
                return "微信朋友圈";
            case ShareConstants.Platform.QQ:
                return "QQ";
            default:
                return platform;
        }
    }

    private static void shareTo(Activity activity, ShareItem item, final String platform, final OnShareEventListener listener) {
        // The link is never empty here, because parse returns null without one.
        UMWeb web = new UMWeb(item.link);
        web.setTitle(item.title);
        web.setDescription(item.content);
        // A thumbnail is set only when an icon was given.
        if (!TextUtils.isEmpty(item.icon)) {
            web.setThumb(new UMImage(activity, item.icon));
        }
        // Any platform other than qq or wechat_moments is shared to WeChat friends.
        SHARE_MEDIA media = ShareConstants.Platform.QQ.equals(platform) ? SHARE_MEDIA.QQ
                : ShareConstants.Platform.WECHAT_MOMENTS.equals(platform) ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
        new ShareAction(activity).withMedia(web).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                report(listener, ShareConstants.EventType.SHARE_SUCCESS_EVENT, platform);
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                Toast.makeText(activity, "分享失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
                report(listener, ShareConstants.EventType.SHARE_FAIL_EVENT, platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                // A cancel is reported as a failure, just as an error is.
                report(listener, ShareConstants.EventType.SHARE_FAIL_EVENT, platform);
            }
        }).share();
    }

    /**
     * A null listener is allowed everywhere and simply gets nothing.
     */
    private static void report(OnShareEventListener listener, int eventType, String platform) {
        if (listener != null) {
            listener.onShareEvent(new ShareEvent(eventType, platform));
        }
    }
}

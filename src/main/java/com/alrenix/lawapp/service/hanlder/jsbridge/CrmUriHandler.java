/*
 * Opens a chat screen from a JS bridge call: the params query value is read as JSON and passed to
 * ChatHelper.openChatFromJson.
 */
package com.alrenix.lawapp.service.hanlder.jsbridge;

import com.alrenix.crm.ChatHelper;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.torlenex.android.common.h5.UriParamUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import org.json.JSONObject;

@RouterUri(value = "jsbridge://xnchat")
public class CrmUriHandler {
    public static void start(Router router) {
        try {
            String paramsJson = UriParamUtils.getParam(router.getUri(), "params");
            // Any failure is logged and swallowed, including a missing or malformed params value
            // that makes the JSONObject constructor throw, so the web page gets no error back.
            ChatHelper.openChatFromJson(new JSONObject(paramsJson));
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }
}

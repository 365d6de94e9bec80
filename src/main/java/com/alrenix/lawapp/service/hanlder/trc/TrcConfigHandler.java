/*
 * Replaces the developer configuration from a URI. The content query value is decoded from
 * URL-safe Base64 and parsed by Gson into a map. Each listed key found in the map is written to
 * DevConfig as a string or a boolean. System.exit then ends the process 200 ms later.
 */
package com.alrenix.lawapp.service.hanlder.trc;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obveren.core.utils.Base64Utils;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.HashMap;

@RouterUri(value = "law://set_config")
public class TrcConfigHandler {

    public static void start(Router router) {

        // All stored values are cleared first, so any key absent from the new content falls back
        // to whatever default its reader uses.
        DevConfig.clear();
        String content = router.getUri().getQueryParameter("content");
        content = Base64Utils.decodeUrlSafe(content);
        Gson gson = new Gson();
        // With a raw HashMap, Gson gives JSON numbers as Double, booleans as Boolean and objects
        // as maps. toString therefore turns the number 1 into the text 1.0.
        HashMap map = gson.fromJson(content, HashMap.class);

        // Each string key is copied only when present, and a value of any JSON type is stored as
        // its toString text.
        if (map.containsKey("FINANCE_SERVER")) {
            DevConfig.putString("FINANCE_SERVER", map.get("FINANCE_SERVER").toString());
        }
        if (map.containsKey("FINANCE_BJCG_SERVER")) {
            DevConfig.putString("FINANCE_BJCG_SERVER", map.get("FINANCE_BJCG_SERVER").toString());
        }
        if (map.containsKey("FINANCE_COUPON")) {
            DevConfig.putString("FINANCE_COUPON", map.get("FINANCE_COUPON").toString());
        }
        if (map.containsKey("FINANCE_ACTIVITY_SERVER")) {
            DevConfig.putString("FINANCE_ACTIVITY_SERVER", map.get("FINANCE_ACTIVITY_SERVER").toString());
        }
        if (map.containsKey("FINANCE_VIP_SERVER")) {
            DevConfig.putString("FINANCE_VIP_SERVER", map.get("FINANCE_VIP_SERVER").toString());
        }
        if (map.containsKey("FINANCE_VIP_URL")) {
            DevConfig.putString("FINANCE_VIP_URL", map.get("FINANCE_VIP_URL").toString());
        }
        if (map.containsKey("FINANCE_SURVEY_SERVER")) {
            DevConfig.putString("FINANCE_SURVEY_SERVER", map.get("FINANCE_SURVEY_SERVER").toString());
        }
        if (map.containsKey("ACCOUNT_SERVER")) {
            DevConfig.putString("ACCOUNT_SERVER", map.get("ACCOUNT_SERVER").toString());
        }
        if (map.containsKey("APP_MANAGEMENT_SERVER")) {
            DevConfig.putString("APP_MANAGEMENT_SERVER", map.get("APP_MANAGEMENT_SERVER").toString());
        }
        // RN_BUNDEL_SERVER is read back by getEnvironmentType in TrcRnUriHandler. The JSON string
        // "2" is stored as 2 and parses, while the JSON number 2 is stored as 2.0 and makes that
        // method return 1.
        if (map.containsKey("RN_BUNDEL_SERVER")) {
            DevConfig.putString("RN_BUNDEL_SERVER", map.get("RN_BUNDEL_SERVER").toString());
        }
        if (map.containsKey("APP_VERSION")) {
            DevConfig.putString("APP_VERSION", map.get("APP_VERSION").toString());
        }

        if (map.containsKey("TOKEN")) {
            DevConfig.putString("TOKEN", map.get("TOKEN").toString());
        }
        if (map.containsKey("SKIP_FLASH")) {
            // Boolean keys are cast straight to boolean, so their JSON values must be the literals
            // true or false.
            DevConfig.putBoolean("SKIP_FLASH", (boolean) map.get("SKIP_FLASH"));
        }
        if (map.containsKey("SHAKE_INFO_SWITCH")) {
            DevConfig.putBoolean("SHAKE_INFO_SWITCH", (boolean) map.get("SHAKE_INFO_SWITCH"));
        }
        if (map.containsKey("HTTP_ERROR_INFO_SWITCH")) {
            DevConfig.putBoolean("HTTP_ERROR_INFO_SWITCH", (boolean) map.get("HTTP_ERROR_INFO_SWITCH"));
        }
        if (map.containsKey("INGORE_401_SWITCH")) {
            DevConfig.putBoolean("INGORE_401_SWITCH", (boolean) map.get("INGORE_401_SWITCH"));
        }
        if (map.containsKey("IS_DEBUG_SWITCH")) {
            DevConfig.putBoolean("IS_DEBUG_SWITCH", (boolean) map.get("IS_DEBUG_SWITCH"));
        }
        if (map.containsKey("DEBUG_WEBVIEW_SWITCH")) {
            DevConfig.putBoolean("DEBUG_WEBVIEW_SWITCH", (boolean) map.get("DEBUG_WEBVIEW_SWITCH"));
        }

        if (map.containsKey("LOG_HTTP")) {
            DevConfig.putBoolean("LOG_HTTP", (boolean) map.get("LOG_HTTP"));
        }
        if (map.containsKey("LOG_HTTP_TO_FILE")) {
            DevConfig.putBoolean("LOG_HTTP_TO_FILE", (boolean) map.get("LOG_HTTP_TO_FILE"));
        }

        // RN_DEBUG_MODE is re-serialised with Gson instead of toString, so an object or array
        // value is stored as JSON text. A null value, or one whose text is empty, is skipped.
        if(map.containsKey("RN_DEBUG_MODE")&&map.get("RN_DEBUG_MODE")!=null&&!TextUtils.isEmpty(map.get("RN_DEBUG_MODE").toString())){
        	DevConfig.putString("RN_DEBUG_MODE",gson.toJson(map.get("RN_DEBUG_MODE")));
		}

        // new Handler() binds to the calling thread's looper, so start must run on a thread that
        // has one, such as the main thread. System.exit fires 200 ms after start has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 200);


    }
}

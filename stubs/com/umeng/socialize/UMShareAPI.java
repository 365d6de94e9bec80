// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI: one per process. The real one passes
// activity results on to the platform SDK that started them; this stand-in shares through plain
// intents (see ShareAction), which send no results back, so there is nothing to pass on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

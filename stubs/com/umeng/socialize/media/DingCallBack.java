// Stand-in for Umeng share's com.umeng.socialize.media.DingCallBack: the activity DingTalk opens to
// return a share result. No DingTalk SDK is here to read that result, so it only closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class DingCallBack extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

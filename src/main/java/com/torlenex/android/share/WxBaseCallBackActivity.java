package com.torlenex.android.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat opens (as the app's wxapi.WXEntryActivity) to return a login or share
 * result: the result is read from the intent, handed to WeChatHelper, and the activity closes.
 */
public class WxBaseCallBackActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity can be reused for a later result, so getIntent() is kept in step with the
        // newest one.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent passes the parsed result to onReq or onResp; finish() follows at once, so
        // the activity never stays on screen.
        WeChatHelper.getInstance().getApi(this).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatHelper.getInstance().handleResponse(resp);
    }
}

/*
 * Answers an authorization request from another app. onCreate reads the caller's package, appId,
 * scope, responseType and publicKey from the launching Intent. If a user is logged in, it asks
 * OauthService for a code. Each outcome the code handles ends with a broadcast to the caller's
 * package, then finish().
 */
package com.alrenix.lawapp.module.account;

import android.content.Intent;
import android.os.Bundle;

import com.alrenix.lawapp.model.CodeResponse;
import com.alrenix.lawapp.module.account.api.OauthService;
import com.obveren.base.utils.EncryptUtils;
import com.obveren.core.utils.AppUtils;
import com.alrenix.lawapp.utils.http.ApiCallback;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.common.base.BaseActivity;
import com.obveren.core.http.ServerResultCode;

public class AouthWakeUpActivity extends BaseActivity {

    /**
     * Filled from Intent extras in onCreate and read later by the callbacks and broadcast helpers.
     * A missing extra stays null.
     */
    private String packageName;
    private String appId;
    private String scope;
    private String responseType;
    private String publicKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        packageName = intent.getStringExtra("package");
        appId = intent.getStringExtra("appId");
        scope = intent.getStringExtra("scope");
        responseType = intent.getStringExtra("responseType");
        publicKey = intent.getStringExtra("publicKey");

        
        if (UserConfig.isLoggedIn()) {
            requestAuthorization();
        } else {
            sendFailureBroadcast("未登录");
            finish();
        }
    }

    private void requestAuthorization() {
        // The caller package's signature is sent as app_sign. The request runs asynchronously, and
        // each callback branch replies and then finishes.
        OauthService.requestOauthCode(appId, resolveAppKey(packageName), packageName, scope, responseType, new ApiCallback<CodeResponse>() {
            @Override
            public void onSuccess(CodeResponse tip) {
                sendSuccessBroadcast(tip.code);
                finish();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                sendFailureBroadcast(msg);
                finish();
            }
        });

    }

    private void sendFailureBroadcast(String msg) {
        Intent broadcast = new Intent();
        
        // Both helpers build the same action from the caller's package, so one receiver gets
        // success and failure alike. setPackage limits delivery to that package.
        broadcast.setAction(packageName + "_oauth_result_from_trc");
        broadcast.setPackage(packageName);
        broadcast.putExtra("result", "fail");
        broadcast.putExtra("resultMsg", msg);
        sendBroadcast(broadcast);
    }

    private void sendSuccessBroadcast(String code) {
        Intent broadcast = new Intent();
        
        broadcast.setAction(packageName + "_oauth_result_from_trc");
        broadcast.setPackage(packageName);
        broadcast.putExtra("result", "success");
        // The code leaves only after encryption with the publicKey that the caller supplied.
        broadcast.putExtra("code", EncryptUtils.encryptByPublicKey(publicKey, code));
        broadcast.putExtra("resultMsg", "授权成功");
        sendBroadcast(broadcast);
    }

    /**
     * 应用AppKey即签名
     */
    private String resolveAppKey(String packageName) {
        
        return AppUtils.getSignature(this, packageName);
    }
}

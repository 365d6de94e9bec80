/*
 * Shows the phone query value in a confirm dialog on a BridgeActivity. The dial button opens the
 * system dialer prefilled with that number; an empty or missing value falls back to the fixed
 * number in the code. Both buttons dismiss the shared ConfirmDialog.dialog, set it to null and
 * finish the bridge activity.
 */
package com.alrenix.lawapp.service.hanlder.trc;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeCallback;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "alrenix://to_arouse_telPhone")
public class TrcMakePhoneCallHandler {
    public static void start(Router router) {
        BridgeActivity.start(new BridgeCallback() {

            @Override
            public void onCreate(BridgeActivity activity) {
                super.onCreate(activity);
                // TextUtils.isEmpty treats both null and an empty string as missing, so either one
                // shows the fallback number.
                String phone = TextUtils.isEmpty(router.getUri().getQueryParameter("phone")) ? "4000000000" : router.getUri().getQueryParameter("phone");
                ConfirmDialog.show(activity, phone,
                        "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ConfirmDialog.dialog.dismiss();
                                ConfirmDialog.dialog = null;
                                activity.finish();
                            }
                        },
                        "拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // ACTION_DIAL only fills in the dialer and does not place the
                                // call. Hyphens and spaces are removed first, so 010-1234 5678
                                // becomes tel:01012345678.
                                Intent phoneIntent = new Intent(
                                        "android.intent.action.DIAL",
                                        Uri.parse("tel:"
                                                + phone.replace("-", "")
                                                .replace(" ", "")));
                                // 启动
                                AppHolder.getCurrentActivity().startActivity(phoneIntent);
                                // The dialer is started from AppHolder's current activity, and the
                                // bridge activity is finished right after.
                                ConfirmDialog.dialog.dismiss();
                                ConfirmDialog.dialog = null;
                                activity.finish();
                            }
                        });
            }

        });

    }
}

/*
 * Asks the user to confirm logging out, using a dialog hosted by a BridgeActivity. Cancel closes
 * the dialog and the activity. Confirm also calls AccountApi.logout, broadcasts a logged-out
 * status and posts EventBus event 2005 before finishing.
 */
package com.alrenix.lawapp.service.hanlder.trc;

import android.view.View;

import com.alrenix.account.http.api.AccountApi;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeCallback;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.utils.ClickUtils;
import com.torlenex.android.common.loginstatus.LoginStatus;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value="alrenix://logout")
public class TrcLogoutHandler {
    public static void start(Router router) {

        BridgeActivity.start(new BridgeCallback() {

            @Override
            public void onCreate(BridgeActivity activity) {

                // The Chinese prompt is the confirmation question shown in the dialog, with cancel
                // and confirm button labels passed alongside it.
                String conformTips = "确定退出登录?";
                ConfirmDialog.show(activity, conformTips,
                        "取消", v -> cancelLogout(activity, v),
                        "确定", v -> confirmLogout(activity, v));
            }

            // ConfirmDialog.dialog is a shared static, so each button handler dismisses it and
            // sets it to null before finishing the bridge activity. preventRepeatClick gets a 500
            // ms window.
            private void cancelLogout(BridgeActivity activity, View v) {
                ClickUtils.preventRepeatClick(v, 500L);
                ConfirmDialog.dialog.dismiss();
                ConfirmDialog.dialog = null;
                activity.finish();
            }

            private void confirmLogout(BridgeActivity activity, View v) {
                ClickUtils.preventRepeatClick(v, 500L);
                ConfirmDialog.dialog.dismiss();
                ConfirmDialog.dialog = null;
                // Logout is requested before the logged-out broadcast and the event, and the
                // bridge activity is finished last.
                AccountApi.logout();
                LoginStatus.broadcastStatus(false);
                EventBus.getDefault().post(2005);
                activity.finish();
            }

        });
    }

}

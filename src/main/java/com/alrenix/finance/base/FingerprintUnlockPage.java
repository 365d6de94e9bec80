/*
 * Gives fragments a login-guarded check that routes to fingerprint unlock when the device supports
 * it, the user has enabled it, and the stored gesture time is far enough from now.
 */
package com.alrenix.finance.base;

import com.obveren.base.common.base.CommonBaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.FingerprintUtils;
import com.torlenex.android.router.Router;

public class FingerprintUnlockPage extends CommonBaseFragment {
    protected void checkFingerprintUnlock() {
        if (!UserConfig.isLoggedIn()) {
            return;
        }
        long lastGestureTime = UserConfig.getTimeGesture();
        long now = System.currentTimeMillis();
        // 距上次手势时间超过15分钟时跳转指纹解锁
        if (Math.abs(lastGestureTime - now) > 15 * 60 * 1000 && FingerprintUtils.isSupported()
                && UserConfig.isFingerprintUnlock()) {
            // Math.abs counts the gap in both directions. For example, a gesture 16 minutes ago
            // gives 960000 ms, which is over the 900000 ms limit, so the route opens.
            Router.from(getActivity()).to("alrenix://fingerprintUnlockPage");
        }
    }
}

/*
 * Connects the app to UpgradeManager. init registers checkUpgrade as the check routine and sets
 * the check interval. Each check fetches version info, turns it into an UpgradeInfo and passes it
 * to the manager's callback. The route entry start forces the upgrade prompt to show.
 */
package com.alrenix.lawapp.component;

import android.app.Application;

import com.alrenix.lawapp.component.rn.RnAppManager;
import com.alrenix.lawapp.model.VersionInfo;
import com.alrenix.lawapp.utils.http.ApiCallback;
import com.obveren.base.common.config.AppConfig;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.upgrade.UpgradeCallback;
import com.torlenex.upgrade.UpgradeInfo;
import com.torlenex.upgrade.UpgradeManager;
import com.torlenex.upgrade.VersionComparator;

/**
 * APP自动升级助手类
 */
@RouterUri(value = "law://checkVersion")
public class UpgradeHelper {

    public static void init(Application app) {
        // checkUpgrade is handed over as the routine the manager invokes, together with its own
        // callback.
        UpgradeManager.init(app, UpgradeHelper::checkUpgrade);
        UpgradeManager.setCheckInterval(300);
    }

    private static void checkUpgrade(final UpgradeCallback callback) {
        RequestHelper.subscribe2(RnAppManager.fetchVersionUpdater(), new ApiCallback<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo versionInfo) {
                // A null body ends the check without calling the callback, so the manager hears
                // neither success nor failure.
                if (versionInfo == null) return;
                //若当前版本号小于最低版本号
                if (VersionComparator.compare(AppConfig.getCachedValue(), versionInfo.allowLowestVersion) < 0) {
                    //强制升级
                    versionInfo.forceUpdate = "0";
                }
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                upgradeInfo.changeLog = versionInfo.description;
                upgradeInfo.downloadUrl = versionInfo.downloadUrl;
                upgradeInfo.packageName = versionInfo.allowLowestVersion;
                upgradeInfo.versionName = versionInfo.version;
                //升级类型
                switch (versionInfo.forceUpdate) {
                    case "0":
                        upgradeInfo.type = 0;
                        break;
                    case "1":
                        upgradeInfo.type = 1;
                        break;
                    case "2":
                        upgradeInfo.type = 2;
                        break;
                    default:
                        upgradeInfo.type = 3;
                        break;
                }
                //回调结果
                callback.onResult(true, upgradeInfo);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // Every failure reports false with no info.
                callback.onResult(false, null);
            }
        });
    }

    public static void start(Router router) {
        UpgradeManager.forceShowUpgrade();
    }
}

package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.utils.ToolbarHelper;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.torlenex.upgrade.UpgradeInfo;
import com.torlenex.upgrade.UpgradeManager;
import com.torlenex.upgrade.UpgradeStore;
import com.torlenex.upgrade.VersionComparator;

@RouterUri(value = "alrenix://aboutFinance")
public class FinanceAboutTrcFragment extends FingerprintUnlockPage {

    public static FinanceAboutTrcFragment newInstance() {
        return new FinanceAboutTrcFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only on the first call and returned as-is afterwards, so initViews
        // runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_about_trc, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("关于示例理财", this);
        setClickListeners(this, new int[]{R.id.aboutTrcVersion});
        // Placeholder that stays until the upgrade check started in onResume reports back.
        setText(R.id.aboutTrcVersion, "正在检查最新版本...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the page re-checks and rewrites the label.
        UpgradeManager.checkUpgrade((available, info) -> showVersionStatus(available, info));
    }

    /**
     * info is only read when available is true, because && stops before the comparison otherwise.
     */
    private void showVersionStatus(boolean available, UpgradeInfo info) {
        // Show the hint only when the published version is newer than the installed one
        if (available && VersionComparator.compare(AppConfig.getCachedValue(), info.versionName) < 0) {
            setText(R.id.aboutTrcVersion, "有新版本");
        } else {
            // Fallback when no update is reported, or when the installed version is equal to or
            // newer than the published one.
            setText(R.id.aboutTrcVersion, "v" + AppConfig.cachedValue);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the upgrade prompt only when the stored published version is newer than the
        // installed one; otherwise the tap does nothing.
        if (R.id.aboutTrcVersion == v.getId()
                && VersionComparator.compare(AppConfig.getCachedValue(), UpgradeStore.getInstance().versionName) < 0) {
            UpgradeManager.forceShowUpgrade();
        }
    }

    /**
     * Route entry point that hosts a fresh instance in FragmentHostActivity, using the router's
     * context.
     */
    public static void start(Router router) {
        FragmentHostActivity.launch(router.getContext(), FinanceAboutTrcFragment.newInstance());
    }
}

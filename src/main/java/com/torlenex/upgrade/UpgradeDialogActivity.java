package com.torlenex.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The upgrade prompt, shown over the current page for the stored offer (UpgradeStore): its version
 * and change log, and the buttons the offer's type allows. An always-shown offer (type 0, the
 * forced update) has only "update now" and can't be closed; the others can be put off ("later",
 * once per session) and, for the "unless ignored" types, skipped for good ("ignore this
 * version").
 */
public class UpgradeDialogActivity extends Activity {

    private UpgradeInfo upgradeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for the window to use it; 0 keeps the
        // manifest theme.
        if (UpgradeManager.themeRes != 0) {
            setTheme(UpgradeManager.themeRes);
        }
        super.onCreate(savedInstanceState);
        upgradeInfo = UpgradeStore.getUpgradeInfo();
        // No offer stored yet, so there is nothing to show.
        if (upgradeInfo == null) {
            finish();
            return;
        }
        // No type closes on an outside touch; the back key is handled in onBackPressed.
        setFinishOnTouchOutside(false);
        // Only an optional prompt counts toward "once per session"; a forced one shows every time
        // it is asked for.
        if (!isForced()) {
            UpgradeStore.setShownThisSession(true);
        }
        setContentView(createContentView());
    }

    private boolean isForced() {
        return upgradeInfo.type == UpgradeInfo.SHOW_ALWAYS;
    }

    private View createContentView() {
        // 16 dp in pixels, e.g. 48 px at density 3.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText("发现新版本 v" + upgradeInfo.versionName);
        root.addView(title);

        TextView changeLog = new TextView(this);
        changeLog.setPadding(0, padding / 2, 0, padding);
        changeLog.setText(TextUtils.isEmpty(upgradeInfo.changeLog) ? "" : upgradeInfo.changeLog);
        root.addView(changeLog);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        // Only these two types can be skipped for good; the stored name is what
        // UpgradeStore.isVersionIgnored compares later.
        if (upgradeInfo.type == UpgradeInfo.SHOW_UNLESS_IGNORED
                || upgradeInfo.type == UpgradeInfo.SHOW_ON_WIFI_UNLESS_IGNORED) {
            buttons.addView(button("忽略此版本", v -> {
                UpgradeStore.setIgnoredVersion(upgradeInfo.versionName);
                finish();
            }));
        }
        if (!isForced()) {
            // "Later" only closes; the session flag set in onCreate holds the prompt back until
            // the process restarts.
            buttons.addView(button("以后再说", v -> finish()));
        }
        buttons.addView(button("立即更新", v -> openDownload()));
        root.addView(buttons);
        return root;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Opens the download address in the browser; a forced update stays on screen.
     */
    private void openDownload() {
        // With no download address nothing opens; an optional prompt still closes, a forced one
        // stays.
        if (!TextUtils.isEmpty(upgradeInfo.downloadUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeInfo.downloadUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isForced()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A forced update ignores back, so the prompt can only be left by leaving the app.
        if (!isForced()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // No exit animation on any path that closes the prompt.
        overridePendingTransition(0, 0);
    }
}

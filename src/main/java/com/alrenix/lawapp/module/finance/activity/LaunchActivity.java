/*
 * Splash screen that waits 500 ms and then opens the guide, a saved launch page, or the main
 * screen, in that order of priority. Meanwhile loadPageInfo fetches launch page info, downloads
 * its image into the external cache, and saves the response only after the download succeeds.
 * navigateNext reads whatever has been saved by the time it runs. showLaunchPage shows the image
 * with a skip countdown: a Timer thread posts ticks to a main-thread handler. The shared timer
 * field lets an image click, the countdown's end, the skip button and finish() all stop it.
 */
package com.alrenix.lawapp.module.finance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.activity.BaseActivity;
import com.alrenix.lawapp.data.remote.api.FinanceApi;
import com.alrenix.lawapp.model.ArticleDetailResponse;
import com.alrenix.lawapp.utils.annotation.BindView;
import com.alrenix.lawapp.utils.annotation.LayoutBinding;
import com.obveren.base.common.config.AppConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.FileUtils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.MainThreadHandler;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;
import com.torlenex.upgrade.SkipUpgrade;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页Activity
 */
@LayoutBinding(value = R.layout.app_activity_launch)
@SkipUpgrade
public class LaunchActivity extends BaseActivity {

    private static final String MAIN_URI = "law://main";

    @BindView(value = R.id.launch_img)
    private ImageView launchImage;
    @BindView(value = R.id.clear_count_down)
    private TextView countDownView;

    /**
     * Null until startCountDown runs; finish() and the click handlers cancel it.
     */
    private Timer timer;


    public static Intent createIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dev switch that skips the splash entirely: main opens and this finishes at once.
        if (DevConfig.getBoolean("SKIP_FLASH")) {
            super.onCreate(savedInstanceState);
            Router.from(this).to(MAIN_URI);
            finish();
        } else {
            // Immersive sticky mode with a hidden navigation bar, set only on the splash path.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            super.onCreate(savedInstanceState);

            // The first-install analytics event is sent once, then the flag is cleared.
            if (AppConfig.isFirstUserAfterInstall()) {
                MobclickAgent.onEvent(this, "First_Install");
                AppConfig.setFirstUserAfterInstall(false);
            }

            loadPageInfo();
            // Navigation runs after 500 ms, whether or not the fetch above has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateNext();
                }
            }, 500);
        }
    }

    private File cacheFileFor(String url) {
        // The file name is the URL's hashCode, so the same URL always maps to the same file. Two
        // URLs with equal hashes would share one file.
        return new File(getExternalCacheDir(), url.hashCode() + ".pic");
    }

    private void loadPageInfo() {
        FinanceApi.fetchLaunchPage(new HttpCallback<ArticleDetailResponse>() {
            @Override
            public void onSuccess(final ArticleDetailResponse response) {
                // A missing detail or empty image URL clears any saved page, so later launches
                // skip the ad page.
                if (response == null || response.getDetail() == null || TextUtils.isEmpty
                        (response.getDetail().getImageUrl())) {
                    AppInitializer.remove("LAUNCH_ACTIVITY_PAGE_INFO");
                } else {
                    //需要先将图片预加载到磁盘
                    String url = response.getDetail().getImageUrl();
                    // The download uses DevConfig.serverUrl(url), but the cache file is keyed by
                    // the raw url, which matches the lookup in showLaunchPage.
                    FileUtils.downloadFile(DevConfig.serverUrl(url), cacheFileFor(url), new FileUtils.DownloadCallback
                            () {
                        @Override
                        public void onSuccess() {
                            // A failed download saves nothing, leaving any earlier saved page in
                            // place.
                            AppInitializer.save("LAUNCH_ACTIVITY_PAGE_INFO", response);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                LogUtils.error(msg);
            }
        });
    }

    private void navigateNext() {
        if (AppConfig.shouldShowGuide()) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            AppInitializer.load(new AppInitializer.Callback<ArticleDetailResponse>() {
                @Override
                public void onResult(ArticleDetailResponse response) {
                    if (response != null) {
                        showLaunchPage(response);
                    } else {
                        goToMain();
                    }
                }
            }, "LAUNCH_ACTIVITY_PAGE_INFO");
        }
    }

    private void showLaunchPage(final ArticleDetailResponse pageInfo) {
        try {
            // A non-numeric duration throws, and the catch below goes to main. Example: "3" starts
            // the countdown at 3.
            int duration = Integer.parseInt(pageInfo.getDetail().getDuration());
            // The image preloaded by loadPageInfo is used when it is still on disk.
            File cachedImage = cacheFileFor(pageInfo.getDetail().getImageUrl());
            (cachedImage.exists() ? ImageRequest.loadFile(cachedImage) : ImageRequest.loadUrl(pageInfo.getDetail().getImageUrl())).into(launchImage);
            launchImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pageInfo.getDetail().getLinkUrl())) {
                launchImage.setClickable(true);
                launchImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (timer != null) {
                                timer.cancel();
                            }
                        } catch (Exception e) {
                            LogUtils.error(e);
                        }

                        Router.from(LaunchActivity.this).to(MAIN_URI);
                        Router.from(LaunchActivity.this).to(pageInfo.getDetail().getLinkUrl());
                        finish();
                    }
                });
            }
            startCountDown(duration);
        } catch (Exception e) {
            LogUtils.error(e);
            goToMain();
        }
    }

    private void startCountDown(int duration) {
        // A one-element array lets the TimerTask decrement the count from inside the anonymous
        // class.
        final int[] countDown = {duration};
        timer = new Timer();
        final Handler handler = new MainThreadHandler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the remaining seconds. With duration 3, ticks at 1 s, 2 s and 3
                // s send 2, 1 and 0; the 0 hides the label and goes to main.
                countDownView.setText("跳过" + msg.what);
                if (msg.what <= 0) {
                    countDownView.setVisibility(View.GONE);
                    timer.cancel();
                    // Clears ticks already queued before the cancel, so goToMain is not reached
                    // twice.
                    removeCallbacksAndMessages(null);
                    goToMain();
                }
            }
        };
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                countDown[0] = countDown[0] - 1;
                handler.sendEmptyMessage(countDown[0]);
            }
        };
        // First tick after one second, then one every second, all on the timer's own thread.
        timer.schedule(task, 1000, 1000);
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip stops the timer, drops pending ticks and sends 0, so it takes the same exit
                // path as the countdown's end.
                timer.cancel();
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessage(0);
            }
        });
        countDownView.setText("跳过" + duration);
        countDownView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Null when no countdown was started, as on the SKIP_FLASH, guide and no-page paths.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void goToMain() {
        Router.from(this).to(MAIN_URI);
        // Fade transition when leaving the splash for main.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}

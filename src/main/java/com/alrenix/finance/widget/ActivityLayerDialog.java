/*
 * Shows a promotional image layer fetched from the server and closes it by itself five seconds
 * after it appears. fetchAndShow requests the layer data and checks whether it was already shown
 * today and whether its URLs and ratios are usable. It then reuses the cached image file or
 * downloads it, and builds or reuses a dialog for the calling activity. The static fields hold one
 * dialog, one cached image and an in-flight flag shared by every caller, so a later response can
 * dismiss or replace a dialog an earlier one opened. show writes a per-day tag that the next fetch
 * compares against to suppress repeats.
 */
package com.alrenix.finance.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceBjcgLayerApi;
import com.alrenix.finance.api.model.CoverInfo;
import com.obveren.base.common.config.AppConfig;
import com.obveren.base.utils.DialogBlocker;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.FileUtils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ValueUtils;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.router.Router;
import com.torlenex.upgrade.UpgradeDialogActivity;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 活动浮层弹窗：展示活动配图，点击图片跳转，5秒后自动关闭
 */
public class ActivityLayerDialog extends BaseDialog implements
        View.OnClickListener {
    /**
     * The single dialog that fetch results act on; it is rebuilt only when a result arrives for a
     * different activity than the one it was created on.
     */
    private static ActivityLayerDialog currentDialog;
    /**
     * Set before the download starts, which is why the reuse check also requires cachedImageFile
     * to exist.
     */
    private static String cachedImageUrl;
    private static File cachedImageFile;
    /**
     * True while a request is outstanding; both callbacks clear it, and calls made in between
     * return at once without sending a request.
     */
    private static boolean fetching;

    private Activity hostActivity;
    private FixRatioImageView imageView;
    private String activityId;
    private String linkUrl;

    /**
     * Posted on the image view by show and removed by onClick, so a manual close cancels the
     * pending five-second dismiss.
     */
    public Runnable dismissTask;

    public ActivityLayerDialog(Activity context) {
        this(context, R.style.FinanceDialogTransletTheme);
        // Only this constructor sets hostActivity, which setContent reads for the screen width and
        // onClick uses for routing; fetchAndShow always builds through it.
        this.hostActivity = context;
    }

    public ActivityLayerDialog(Activity context, int theme) {
        super(context, theme);
        setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.finance_dialog_cover_layer, null);
        setContentView(view);
        view.findViewById(R.id.activityLayerClose).setOnClickListener(this);
        this.imageView = (FixRatioImageView) view.findViewById(R.id.activityLayerImg);
        imageView.setOnClickListener(this);

        // RetryAction is assignable to this Runnable field, so the dismiss can be posted on, and
        // removed from, the image view.
        dismissTask = new RetryAction() {
            @Override
            public void execute() throws Exception {
                dismiss();
            }
        };
    }

    public void setContent(String activityId, String linkUrl, float widthRatio, float ratio, final String imagePath) {
        this.activityId = activityId;
        this.linkUrl = linkUrl;
        // Width is a share of the screen width: on a 1080-pixel screen a widthRatio of 0.8 gives
        // 864 pixels.
        imageView.getLayoutParams().width = (int) (hostActivity.getResources().getDisplayMetrics().widthPixels * widthRatio);
        imageView.setFixRatio(true, ratio);
        // The load is queued on the view rather than started here, so it runs after the current
        // call returns.
        imageView.post(new RetryAction() {
            @Override
            public void execute() throws Exception {
                Glide.with(getContext()).load(com.torlenex.android.common.preferences.DevConfig.serverUrl(imagePath)).into(imageView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.activityLayerImg == id) {
            Router.from(hostActivity).to(linkUrl);
        }
        if (dismissTask != null) {
            imageView.removeCallbacks(dismissTask);
        }
        this.dismiss();
    }

    @Override
    public void show() {
        try {
            // Stays hidden while an upgrade screen is in front or dialogs are blocked. It also
            // yields to any other showing dialog except a VipGiftDialog, which it dismisses and
            // replaces.
            if (AppHolder.getCurrentActivity() instanceof UpgradeDialogActivity) {//更新弹窗
                return;
            }
            if (DialogBlocker.blocked) {
                return;
            }
            if (showingDialog != null && showingDialog.isShowing()) {//其它弹窗
                if (!(showingDialog instanceof VipGiftDialog)) {
                    return;
                }
                showingDialog.dismiss();
            }
            super.show();
            // The tag is the id, a dash and today's date as yyyy-MM-dd. fetchAndShow passes the
            // etag as the id, so the tag matches its cacheValid check for the rest of that day.
            if (!TextUtils.isEmpty(activityId)) {
                //标志位
                AppConfig.setActivityLayerTag(activityId + "-" + new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
            }
            // The five-second close is scheduled only after super.show succeeds, because any
            // exception above skips it.
            imageView.postDelayed(dismissTask, 5000);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void dismiss() {
        try {
            // Exceptions from the base dismiss are logged rather than passed on to the timer or
            // the fetch callbacks that call it.
            super.dismiss();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Guards the later Float.parseFloat calls and the division by aspectRatio. "0.75" passes,
     * while "0", "-1", "abc" and null return false, so neither parse can throw and the divisor is
     * never zero.
     */
    private static boolean isPositive(String ratio) {
        try {
            return Float.parseFloat(ratio) > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public static void fetchAndShow(final Activity activity) {
        if (fetching) {
            return;
        }
        fetching = true;
        RequestHelper.subscribe2(FinanceBjcgLayerApi.getActiveLayer(), new HttpCallback<CoverInfo>() {
            @Override
            public void onSuccess(final CoverInfo coverInfo) {
                fetching = false;
                // Event 1020 is posted on every response, carrying the success flag and the
                // possibly null data.
                EventBus.getDefault().post(1020, true, coverInfo);
                // A missing cover or an empty etag closes any showing layer and stops here; a null
                // cover with no dialog showing returns at the next check.
                if (currentDialog != null && currentDialog.isShowing() && (coverInfo == null || TextUtils.isEmpty(coverInfo.etag))) {
                    currentDialog.dismiss();
                    currentDialog = null;
                    return;
                }
                if (coverInfo == null) {
                    return;
                }
                //需要弹出弹窗
                boolean cacheValid = !TextUtils.isEmpty(AppConfig.getActivityLayerTag()) && AppConfig.getActivityLayerTag().equals(coverInfo.etag + "-" + new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
                // The layer is shown only if it was not already shown today and it has both URLs
                // and positive ratios. A null or non-numeric ratio string counts as not positive.
                boolean shouldShow = !cacheValid && coverInfo.cover != null && !TextUtils.isEmpty(coverInfo.cover.imageUrl) && !TextUtils.isEmpty(coverInfo.cover.linkUrl) && isPositive(coverInfo.cover.widthRatio) && isPositive(coverInfo.cover.aspectRatio);
                if (shouldShow) {
                    // The cached file is reused only for the same image URL and only if it still
                    // exists on disk; otherwise the image is downloaded again.
                    if (ValueUtils.isEqual(cachedImageUrl, coverInfo.cover.imageUrl) && cachedImageFile != null && cachedImageFile.exists()) {
                        if (currentDialog == null || currentDialog.hostActivity != activity) {
                            currentDialog = new ActivityLayerDialog(activity);
                        }
                        // aspectRatio is inverted before use, so an aspectRatio of 0.75 passes
                        // 1.333 as the fixed ratio.
                        currentDialog.setContent(coverInfo.etag, coverInfo.cover.linkUrl, Float.parseFloat(coverInfo.cover.widthRatio), 1.0f / Float.parseFloat(coverInfo.cover.aspectRatio), cachedImageFile.getPath());
                        currentDialog.show();
                        return;
                    }
                    cachedImageUrl = coverInfo.cover.imageUrl;
                    // The file name comes from the URL's hashCode, so the same URL maps to the
                    // same cache file across calls.
                    cachedImageFile = FileUtils.getCacheFileByName("trc-img-" + coverInfo.cover.imageUrl.hashCode());
                    FileUtils.downloadFile(com.torlenex.android.common.preferences.DevConfig.serverUrl(coverInfo.cover.imageUrl), cachedImageFile, new FileUtils.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // The download finishes later, so the layer is shown only if the
                            // activity still has window focus; otherwise the file stays cached for
                            // the next fetch.
                            if (activity.hasWindowFocus()) {
                                if (currentDialog == null || currentDialog.hostActivity != activity) {
                                    currentDialog = new ActivityLayerDialog(activity);
                                }
                                currentDialog.setContent(coverInfo.etag, coverInfo.cover.linkUrl, Float.parseFloat(coverInfo.cover.widthRatio), 1.0f / Float.parseFloat(coverInfo.cover.aspectRatio), cachedImageFile.getPath());
                                currentDialog.show();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed download also closes any layer still showing from an
                            // earlier result.
                            if (currentDialog != null && currentDialog.isShowing()) {
                                currentDialog.dismiss();
                                currentDialog = null;
                            }
                        }
                    });
                } else {
                    // The layer was already shown today or its data is unusable, so any layer left
                    // from an earlier result is closed.
                    if (currentDialog != null && currentDialog.isShowing()) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String info) {
                fetching = false;
                EventBus.getDefault().post(1020, false, null);
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            }
        });
    }
}

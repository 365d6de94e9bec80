/*
 * Drives a shared loading, error and empty overlay whose root view holds an image, a message and
 * two action texts. Instances must come from attach, which looks up the child views and the
 * animation; the constructor alone leaves them null. showLoading sets the loading flag, and every
 * error, empty and hide method clears it. Both retry paths check the flag, so a retry cannot start
 * while one is pending. Each show method resets visibility, enabled state and the animation, then
 * chooses image and text from the ServerResultCode.
 */
package com.obveren.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.router.Router;

public class LoadingViewHelper extends BaseViewHolder {
    private TextView loadingText;
    private TextView clickToRefreshText;
    private TextView loadAgainText;
    private AnimationDrawable animation;
    private ImageView imageView;
    /**
     * True between showLoading and the next error, empty or hide call; the retry click handlers
     * check it.
     */
    private boolean loading;
    private View rootView;

    public LoadingViewHelper(View itemView) {
        super(itemView);
    }

    public static LoadingViewHelper attach(final View rootView, final Runnable retry) {
        final LoadingViewHelper helper = new LoadingViewHelper(rootView);
        helper.rootView = rootView;
        helper.imageView = (ImageView) rootView.findViewById(R.id.commonLoadingImageView);
        helper.loadingText = (TextView) rootView.findViewById(R.id.commonLoadingTxt);
        helper.clickToRefreshText = (TextView) rootView.findViewById(R.id.commonClickToRefreshTxt);
        helper.loadAgainText = (TextView) rootView.findViewById(R.id.commonLoadingAgainTxt);
        // The layout's image must already be an AnimationDrawable, or this cast throws.
        helper.animation = (AnimationDrawable) helper.imageView.getDrawable();

        // Makes the whole overlay consume taps, so they do not reach views beneath it and can
        // trigger a retry.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper.loading)
                    return;

                // Loading is shown first and the retry is posted to the view's queue, so the
                // spinner appears before the retry runs.
                helper.showLoading();
                rootView.post(retry);
            }
        });

        // 拦截长按事件
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        return helper;
    }

    public void showLoading() {
        loading = true;
        this.rootView.setVisibility(View.VISIBLE);
        // The image is reset because error states replace it. The drawable is read again so that
        // animation points at the new AnimationDrawable. stop comes before start because start
        // does nothing on an animation that is already running.
        imageView.setImageResource(R.drawable.base_loading_anim_drawable);
        animation = (AnimationDrawable) imageView.getDrawable();
        animation.stop();
        loadingText.setText("加载中...");
        clickToRefreshText.setVisibility(View.GONE);
        loadAgainText.setVisibility(View.GONE);
        animation.start();
    }

    /**
     * Enables the root so that a tap retries through the listener installed by attach. The refresh
     * hint is shown unless the code is NO_DATA.
     */
    public void showError(ServerResultCode code, String errStr) {
        loading = false;
        this.rootView.setVisibility(View.VISIBLE);
        this.rootView.setEnabled(true);
        clickToRefreshText.setVisibility(View.VISIBLE);
        loadAgainText.setVisibility(View.GONE);
        loadingText.setText(errStr);
        animation.stop();

        if (code == ServerResultCode.NETWORK_ERROR) {
            imageView.setImageResource(R.drawable.base_net_connecting_failed);
        } else if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.base_loading_none);
            clickToRefreshText.setVisibility(View.GONE);
            // Disabling the root stops taps from retrying on an empty result. It is enabled again
            // at the start of this method, so other codes here can retry on tap.
            rootView.setEnabled(false);
        } else {
            imageView.setImageResource(R.drawable.base_loading_failed);
        }
    }

    public void showErrorWithRetry(final Context context, final Runnable retry, ServerResultCode code, String errStr) {
        loading = false;
        // Taps on the root are disabled here, so retry runs only through the loadAgainText button.
        // The grey background stays for later calls, since no method here resets it.
        this.rootView.setEnabled(false);
        this.rootView.setVisibility(View.VISIBLE);
        this.rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        loadAgainText.setVisibility(View.VISIBLE);
        clickToRefreshText.setVisibility(View.GONE);
        animation.stop();

        // NO_DATA turns the button into a link to the home page; every other code makes it a
        // retry.
        if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.trc_mall_empty);
            loadingText.setText("购物袋没有商品哦");
            loadAgainText.setText("去逛逛");
            // 去逛逛
            loadAgainText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.from(v.getContext()).to("law://main?page=home");
                }
            });

        } else {
            if (code == ServerResultCode.NETWORK_ERROR) {
                imageView.setImageResource(R.drawable.trc_mall_netfail);
                loadingText.setText("网络加载失败～");
            } else {
                imageView.setImageResource(R.drawable.trc_mall_fail);
                loadingText.setText("数据加载失败～");
            }
            loadAgainText.setText("重新加载");
            loadAgainText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same guard and order as the root listener in attach: ignore taps while
                    // loading, show loading, then post the retry.
                    if (loading)
                        return;

                    showLoading();
                    rootView.post(retry);
                }
            });
        }
    }

    /**
     * Only NO_DATA sets the image and text. With any other code, the image, message, button text
     * and listener from an earlier call remain, and the button is visible. When isShow is false,
     * the home-page button is hidden.
     */
    public void showOrderEmpty(ServerResultCode code, boolean isShow) {
        loading = false;
        this.rootView.setEnabled(false);
        this.rootView.setVisibility(View.VISIBLE);
        this.rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        loadAgainText.setVisibility(View.VISIBLE);
        clickToRefreshText.setVisibility(View.GONE);
        animation.stop();

        if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.trc_order);
            loadingText.setText("您还没有订单哦");
            if (!isShow) {
                loadAgainText.setVisibility(View.GONE);
                return;
            }
            loadAgainText.setVisibility(View.VISIBLE);
            loadAgainText.setText("去逛逛");
            // 去逛逛
            loadAgainText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.from(v.getContext()).to("law://main?page=home");
                }
            });

        }
    }

    /**
     * The action button is hidden at the start and is not shown again here, whatever isShow is.
     * NO_DATA sets the coupon image and message.
     */
    public void showCouponEmpty(ServerResultCode code, boolean isShow) {
        loading = false;
        this.rootView.setEnabled(false);
        this.rootView.setVisibility(View.VISIBLE);
        this.rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        loadAgainText.setVisibility(View.GONE);
        clickToRefreshText.setVisibility(View.GONE);
        animation.stop();

        if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.base_trno_coupon);
            loadingText.setText("您还没有优惠券哦");
            if (!isShow) {
                loadAgainText.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Same flow as showCouponEmpty, reusing the coupon image with a red-packet message.
     */
    public void showRedPacketEmpty(ServerResultCode code, boolean isShow) {
        loading = false;
        this.rootView.setEnabled(false);
        this.rootView.setVisibility(View.VISIBLE);
        this.rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        loadAgainText.setVisibility(View.GONE);
        clickToRefreshText.setVisibility(View.GONE);
        animation.stop();

        if (code == ServerResultCode.NO_DATA) {
            imageView.setImageResource(R.drawable.base_trno_coupon);
            loadingText.setText("您还没有红包哦");
            if (!isShow) {
                loadAgainText.setVisibility(View.GONE);
                return;
            }
        }
    }

    /**
     * Changes only the image and message. Visibility, enabled state, the loading flag and the
     * animation are left as they were, so callers must stop any loading state themselves.
     */
    public void showNoCoupon(final Context context) {
        imageView.setImageResource(R.drawable.base_trno_coupon);
        SpannableStringBuilder ssb = new SpannableStringBuilder("暂无相关卡券");
        loadingText.setMovementMethod(LinkMovementMethod.getInstance());
        loadingText.setText(ssb);
    }

    /**
     * Clears the flag and stops the animation before hiding, so a later show call starts from a
     * stopped state.
     */
    public void hide() {
        loading = false;
        animation.stop();
        this.rootView.setVisibility(View.GONE);
    }
}

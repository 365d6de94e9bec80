/*
 * Hosts one web page as a floating layer over the main screen, built in code from an H5Builder
 * view inside a transparent FrameLayout. showUrl shows the fragment, sets the layer's bottom
 * margin and loads the URL, while hideOverlay only hides the fragment. Views are set up once in
 * initViews, so onCreateView must have run before showUrl touches pageContainer.
 */
package com.alrenix.lawapp.module.trc.module.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obveren.base.common.base.CommonBaseFragment;
import com.torlenex.android.common.util.DensityUtil;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.crash.CrashHandler;
import com.torlenex.android.common.h5.H5Builder;
import com.torlenex.android.router.Router;

/**
 * 主页的覆盖浮层
 */
public class OverlayWebFragment extends CommonBaseFragment {
    private static final String COVER_WHOLE_PAGE_KEY = "coverWholePage";

    private View pageContainer;
    private WebView webView;
    private String currentUrl;

    public static OverlayWebFragment newInstance() {
        return new OverlayWebFragment();
    }

    /**
     * Stores the flag under the coverWholePage key in the fragment arguments.
     */
    public static OverlayWebFragment newCoverInstance(boolean coverWholePage) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(COVER_WHOLE_PAGE_KEY, coverWholePage);
        OverlayWebFragment fragment = new OverlayWebFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // container is dereferenced here, so the fragment must be added into a parent view.
            rootView = new FrameLayout(container.getContext());
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        H5Builder headerHelper = H5Builder.create(getActivity())
                .setEnabled(false)
                .setListener(new H5Builder.Listener() {
                    @Override
                    public boolean shouldOverrideUrl(String url) {
                        // Any URL starting with http, including https, loads in place. Other
                        // schemes go to the Router unless they equal the URL last passed to
                        // showUrl.
                        if (url.startsWith("http")) {
                            return false;
                        } else if (!currentUrl.equals(url)) {
                            Router.from(getActivity()).to(url);
                            return true;
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public void onLink(String url) {
                        Router.from(getActivity()).to(url);
                    }

                    @Override
                    public void onPageEmpty() {
                    }
                });
        headerHelper.load();

        ((FrameLayout) rootView).addView(headerHelper.getView());
        // #00000000 is fully transparent, so the screen beneath shows through wherever the page
        // does not draw.
        rootView.setBackgroundColor(Color.parseColor("#00000000"));

        webView = headerHelper.getWebView();
        // pageContainer is the web view's grandparent. Its parent is made transparent as well, and
        // its own layout params are changed in showUrl.
        pageContainer = (View) webView.getParent().getParent();
        ((View)pageContainer.getParent()).setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void hideOverlay() {
        // Any throwable from the transaction is reported to CrashHandler rather than thrown.
        try {
            getFragmentManager().beginTransaction().hide(this).commit();
        } catch (Throwable t) {
            CrashHandler.report(t);
        }
    }

    public void showUrl(String url, boolean coverWholePage) {
        try {
            getFragmentManager().beginTransaction().show(this).commit();

            // The cast requires pageContainer to sit in a LinearLayout. When coverWholePage is
            // false, the bottom margin is 50 dp converted to pixels, leaving that strip at the
            // bottom uncovered.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pageContainer.getLayoutParams();
            if (coverWholePage) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, (int) DensityUtil.dpToPx(50.0F));
            }
            pageContainer.setLayoutParams(layoutParams);

            // currentUrl is stored before loading so that shouldOverrideUrl compares against the
            // new page.
            currentUrl = url;
            if (webView != null) {
                webView.loadUrl(currentUrl);
            }
        } catch (Throwable t) {
            CrashHandler.report(t);
        }
    }
}

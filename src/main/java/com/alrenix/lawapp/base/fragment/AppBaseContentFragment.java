package com.alrenix.lawapp.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.lawapp.R;
import com.obveren.base.common.base.CommonBaseFragment;

/**
 * Page with a title bar over a content area: a subclass gives the title and hands over its
 * content view.
 */
public class AppBaseContentFragment extends CommonBaseFragment {
    protected View titleBar;
    private ViewGroup contentContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and then reused; the title bar and container are looked up
        // only on that first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_base_content_fragment, container, false);
            titleBar = rootView.findViewById(R.id.base_toolbar);
            contentContainer = (ViewGroup) rootView.findViewById(R.id.base_content_container);
            titleBar.findViewById(R.id.toolbar_back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button acts as the system back.
                    getActivity().onBackPressed();
                }
            });
        }
        return rootView;
    }

    /**
     * Valid only after onCreateView, which sets titleBar.
     */
    public void setTitle(String title) {
        ((TextView) titleBar.findViewById(R.id.toolbar_title)).setText(title);
    }

    public void setContentView(View content) {
        // Any earlier content is removed; the new view fills the container.
        contentContainer.removeAllViews();
        contentContainer.addView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

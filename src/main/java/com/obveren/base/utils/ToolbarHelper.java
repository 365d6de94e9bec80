/*
 * Wires a fragment's toolbar: it sets the title text, binds the back button and, in some variants,
 * shows a right-hand text action. The toolbar returned by the page must contain the title,
 * back-button and right-text ids. Passing the page as a click listener means BaseFragment
 * implements View.OnClickListener.
 */
package com.obveren.base.utils;

import android.view.View;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.base.common.base.BaseFragment;

public class ToolbarHelper {
    /**
     * Back goes through the activity's onBackPressed, unlike setupToolbarWithFinish, which ends
     * the activity directly.
     */
    public static void setupToolbar(String title, final BaseFragment page) {
        final View toolbar = page.getToolbar();
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        toolbar.findViewById(R.id.toolbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.getActivity().onBackPressed();
            }
        });
    }
    public static void setupToolbarWithFinish(String title, final BaseFragment page) {
        final View toolbar = page.getToolbar();
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        toolbar.findViewById(R.id.toolbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.getActivity().finish();
            }
        });
    }
    public static void setupToolbarWithRight(String title, String right, final BaseFragment page) {
        final View toolbar = page.getToolbar();
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        toolbar.findViewById(R.id.toolbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.getActivity().onBackPressed();
            }
        });
        TextView rightTextView=(TextView) toolbar.findViewById(R.id.toolbar_right_txt);
        rightTextView.setText(right);
        // Right-text taps go to the page's own onClick, which can tell the view apart by its id.
        rightTextView.setOnClickListener(page);
        rightTextView.setVisibility(View.VISIBLE);
    }

    public static void setupToolbarWithRightListener(String title, String right, final BaseFragment page) {
        final View toolbar = page.getToolbar();
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        // Here both back and right taps go to the page's onClick, so the page must handle the back
        // button's id itself.
        toolbar.findViewById(R.id.toolbar_back_btn).setOnClickListener(page);
        TextView rightTextView=(TextView) toolbar.findViewById(R.id.toolbar_right_txt);
        rightTextView.setText(right);
        rightTextView.setOnClickListener(page);
        rightTextView.setVisibility(View.VISIBLE);

    }

}

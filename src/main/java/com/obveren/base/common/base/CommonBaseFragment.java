package com.obveren.base.common.base;

import com.obveren.core.utils.KeyboardUtils;

/**
 * Common page fragment of the finance and main screens: back handling and the keyboard on top of
 * the base page helpers.
 */
public class CommonBaseFragment extends BaseFragment {

    /**
     * Back asked of this page from outside (the host activity, or the page's own back button):
     * the page handles it, or its activity closes.
     */
    public void handleBack() {
        if (!onBackPressed()) {
            getActivity().finish();
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }
}

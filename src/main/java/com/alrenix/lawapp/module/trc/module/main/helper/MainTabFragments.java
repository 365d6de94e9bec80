package com.alrenix.lawapp.module.trc.module.main.helper;

import android.support.v4.app.Fragment;

import com.obveren.core.utils.LogUtils;

/**
 * The main screen's tab fragments, made by class name for as long as not all of them are in the
 * build (each tab comes with its own issue): a tab whose fragment class is not there shows an
 * empty page. Once all three compile, TrcMainActivity calls their newInstance() directly again.
 */
public class MainTabFragments {

    /** In tab order (TabIndex): home, invest, mine. */
    private static final String[] CLASSES = {
            "com.alrenix.finance.fragment.recommend.FinanceRecommendFragment",
            "com.alrenix.finance.fragment.FinanceFragment",
            "com.alrenix.finance.fragment.lianlian.AccountFragment",
    };

    public static Fragment create(int index) {
        try {
            return (Fragment) Class.forName(CLASSES[index]).getMethod("newInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            LogUtils.error(e);
            return new Fragment();
        }
    }

    /** FinanceFragment.selectType(channel) on the invest tab's fragment, when it is one. */
    public static void selectType(Fragment fragment, String channel) {
        try {
            fragment.getClass().getMethod("selectType", String.class).invoke(fragment, channel);
        } catch (ReflectiveOperationException e) {
            LogUtils.error(e);
        }
    }
}

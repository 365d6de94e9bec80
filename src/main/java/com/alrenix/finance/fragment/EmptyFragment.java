/*
 * Placeholder page that inflates its layout once, attaches a loading view and puts it straight
 * into its error state with a NO_DATA code and a no-data message. Its retry action does nothing,
 * so the page stays in that state.
 */
package com.alrenix.finance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;

public class EmptyFragment extends FingerprintUnlockPage {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_empty, container, false);
            // A clickable root consumes touches, so they do not reach views lying beneath this
            // page.
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        LoadingViewHelper.attach(findView(R.id.financeTabListLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {

            }
        }).showError(ServerResultCode.NO_DATA, "暂无数据");
    }
}

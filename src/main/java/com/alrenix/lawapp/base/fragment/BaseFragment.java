package com.alrenix.lawapp.base.fragment;

import android.view.View;

import com.obveren.base.common.base.CommonBaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Page fragment of the investment detail screens. Besides Rx requests it keeps the OkHttp calls
 * it starts, and cancels those still running when it is destroyed.
 */
public class BaseFragment extends CommonBaseFragment {
    /**
     * The inflated layout, where a subclass keeps it apart from {@code rootView}.
     */
    protected View layoutView;

    private final List<Call> calls = new ArrayList<>();

    public void addRequest(Call call) {
        calls.add(call);
    }

    @Override
    protected View viewRoot() {
        // layoutView stands in only while rootView is unset.
        return rootView == null && layoutView != null ? layoutView : super.viewRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls still running are cancelled; clearing the list stops it from holding calls past
        // the fragment.
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }
}

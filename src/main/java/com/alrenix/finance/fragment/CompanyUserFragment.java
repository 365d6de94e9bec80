/*
 * Shows a page whose only dynamic content is a description text. The view is inflated once and
 * kept in rootView, the toolbar title is set, and the text in companyDes is filled from a
 * RulesConfigModel that AppInitializer loads under the key FINANCE_PTOTOCOL_MODEL.
 */
package com.alrenix.finance.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.utils.ToolbarHelper;
import com.torlenex.android.common.util.AppInitializer;

public class CompanyUserFragment extends FingerprintUnlockPage {
    public static CompanyUserFragment newInstance() {
        return new CompanyUserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is reused when the view is recreated, so inflation and initViews run only the
        // first time and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_company_user, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("示例理财", this);
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            @Override
            public void onResult(RulesConfigModel model) {
                // A null config or an empty tip leaves the layout's own text in companyDes
                // unchanged.
                if (model == null) {
                    return;
                }
                if (TextUtils.isEmpty(model.remindRulesTips)) {
                    return;
                } else {
                    setText(R.id.companyDes, model.remindRulesTips);
                }
            }
        }, "FINANCE_PTOTOCOL_MODEL");
    }
}

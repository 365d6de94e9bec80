/*
 * Lets the user set a payment password. Each of the two fields is checked for a length of 6 to 20
 * characters, and the submit button is enabled only when both pass. On click, the two entries must
 * match before the password is sent. Success shows a toast and closes the host activity; failure
 * shows the server message and leaves the page open. An argument can reveal the authenSuccess
 * view.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * 设置支付密码页面
 */

@RouterUri(value = "alrenix://to_set_trade_password")
public class SetPayPasswordFragment extends FingerprintUnlockPage {

    /**
     * Read with a false default, so a page built without arguments hides the authenSuccess view.
     */
    private static final String ARG_AFTER_AUTHENTICATION = "afterAuthentication";

    private ClearEditText payPwdEdit;
    private ClearEditText confirmPwdEdit;
    private View submitButton;

    /**
     * Validity of each field, updated by that field's own watcher. Both are kept as fields so that
     * a change in either field can re-evaluate the pair.
     */
    private boolean pwdValid = false;
    private boolean confirmValid = false;

    public static SetPayPasswordFragment newInstance(boolean afterAuthentication) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_AFTER_AUTHENTICATION, afterAuthentication);
        SetPayPasswordFragment fragment = new SetPayPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_set_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {

        ToolbarHelper.setupToolbar("北京银行支付密码", SetPayPasswordFragment.this);

        submitButton = findView(R.id.financialBjcgPaypwdBtn);
        payPwdEdit = (ClearEditText) findView(R.id.financialBjcgPayPwd);
        confirmPwdEdit = (ClearEditText) findView(R.id.financialBjcgPayPwdAgain);

        if (getArguments().getBoolean(ARG_AFTER_AUTHENTICATION, false)) {
            showViews(new int[]{R.id.authenSuccess});
        }

        payPwdEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // Accepts lengths 6 to 20 inclusive: 5 fails, 6 passes, 20 passes and 21 fails.
                // Only length is checked, not content.
                pwdValid = s.length() > 5 && s.length() < 21;
                updateSubmitState();
            }
        });

        confirmPwdEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                confirmValid = s.length() > 5 && s.length() < 21;
                updateSubmitState();
            }
        });

        setClickListeners(SetPayPasswordFragment.this, new View[]{submitButton});

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.financialBjcgPaypwdBtn == id) {

            String pwd = payPwdEdit.getText().toString();
            String confirmPwd = confirmPwdEdit.getText().toString();

            // Matching is checked only on click, because the watchers look at length alone. A
            // mismatch returns before any dialog or request.
            if (!pwd.equals(confirmPwd)) {
                ToastUtils.showToast("两次输入密码不一致，请重新输入");
                return;
            }

            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();

            request(FinanceCapitalApi.setBjcgPayPwd(pwd), new HttpCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    dialog.dismiss();
                    ToastUtils.showToast("支付密码设置成功");
                    // Finishes the whole host activity, not just this fragment.
                    SetPayPasswordFragment.this.getActivity().finish();
                }

                @Override
                public void onFailure(ServerResultCode serverResultCode, String errorMsg) {
                    dialog.dismiss();
                    ToastUtils.showToast(errorMsg);
                }
            });

        }
    }

    /**
     * Called only from the two watchers, so the button keeps its layout state until a field is
     * first edited.
     */
    private void updateSubmitState() {
        if (pwdValid && confirmValid)
            submitButton.setEnabled(true);
        else
            submitButton.setEnabled(false);
    }


}

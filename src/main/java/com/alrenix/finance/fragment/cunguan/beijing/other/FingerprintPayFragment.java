/*
 * Lets the user turn fingerprint payment on or off with a switch whose state mirrors a value kept
 * in UserConfig, where a non-empty stored value means the feature is on. Turning it on runs a
 * fingerprint check, then asks for the pay password and verifies it with the server. The entered
 * text is stored only when the server verifies it, and any failure or cancel along the way flips
 * the switch back off. Turning it off asks for confirmation and clears the stored value, or puts
 * the switch back on if the user cancels.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.model.VerifyResult;
import com.alrenix.finance.widget.LoadingDialog;
import com.alrenix.finance.widget.PasswordInputDialog;
import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.fingerprint.FingerprintDialog;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;

public class FingerprintPayFragment extends BaseFragment {
    /**
     * Its shown state is set by hand after every outcome, so it tracks the stored value rather
     * than the user's last tap.
     */
    private SlipButton fingerprintSwitch;
    private LoadingDialog loadingDialog;

    public static FingerprintPayFragment newInstanceWithArgs(boolean showGuide, boolean showNext, boolean interceptBackButton) {
        FingerprintPayFragment fragment = new FingerprintPayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static FingerprintPayFragment newInstance() {
        FingerprintPayFragment fragment = new FingerprintPayFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the cached rootView, so
        // initViews does not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_fingerprint_setting_paypwd, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("指纹支付", this);
        fingerprintSwitch = (SlipButton) findView(R.id.fingerprintPayBjcgSlipBtn);
        showViews(new int[]{R.id.fingerprintPayBjcg});
        // The switch starts on exactly when a non-empty value is stored.
        fingerprintSwitch.setHistoryChosen(!TextUtils.isEmpty(UserConfig.getFingerprintPayBjcg()));
        fingerprintSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean b) {
                onFingerprintToggled(b);
            }
        });
        // Created once here so the password flow can show it before the verify request and dismiss
        // it in either callback.
        loadingDialog = new LoadingDialog(getActivity());
    }

    private void onFingerprintToggled(boolean choice) {
        if (choice) {
            // Enabling does nothing if a value is already stored, so a repeated on event never
            // starts a second fingerprint check.
            if (TextUtils.isEmpty(UserConfig.getFingerprintPayBjcg())) {
                FingerprintDialog fingerprintHelper = new FingerprintDialog(getActivity(), 5, new FingerprintDialog.Callback() {
                    @Override
                    public void onSuccess() {
                        showPayPwdInput();
                    }

                    @Override
                    public void onFailure(int type) {
                        // Only failure type 1 shows a message, but every failure type resets the
                        // switch to off.
                        if (1 == type) {
                            ToastUtils.showToast("存管指纹支付开启失败");
                        }
                        fingerprintSwitch.setHistoryChosen(false);
                    }
                });
                fingerprintHelper.show();
            }
        } else { // turned off
            // Confirmation is only asked for when something is stored; otherwise the off position
            // already matches the stored state.
            if (!TextUtils.isEmpty(UserConfig.getFingerprintPayBjcg())) {
                ConfirmDialog.show(getActivity(), "确定关闭存管指纹支付?", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel puts the switch back on, because the stored value is
                                // kept.
                                fingerprintSwitch.setHistoryChosen(true);
                                ConfirmDialog.dialog.dismiss();
                                // The dialog is held in a static field on ConfirmDialog, so the
                                // field is cleared after dismissal.
                                ConfirmDialog.dialog = null;
                            }
                        }, "关闭",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showToast("存管指纹支付关闭成功");
                                // The empty string is what initViews and onFingerprintToggled read
                                // as off.
                                UserConfig.setFingerprintPayBjcg("");
                                ConfirmDialog.dialog.dismiss();
                                ConfirmDialog.dialog = null;
                            }
                        });
            }
        }
    }

    /**
     * Second step of enabling, reached only after the fingerprint check succeeds.
     */
    private void showPayPwdInput() {
        final PasswordInputDialog dialog = new PasswordInputDialog(getActivity(), false, false, true);
        dialog.setListener(new PasswordInputDialog.Listener() {
            @Override
            public void onSubmit(final String fingerprintPayBjcg) {
                // The input dialog closes before the loading dialog appears, so only one dialog is
                // on screen during the request.
                dialog.dismiss();
                loadingDialog.show();
                request(FinanceCapitalApi.verifyPayPwd(fingerprintPayBjcg),
                        new HttpCallback<VerifyResult>() {
                            @Override
                            public void onSuccess(VerifyResult verifyResult) {
                                if (verifyResult == null) {
                                    // A null result goes down the failure path, which dismisses
                                    // the loading dialog, shows the message and resets the switch.
                                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                } else {
                                    loadingDialog.dismiss();
                                    if (verifyResult.verified) {
                                        // Only a verified password is stored; the switch is left
                                        // on, since the user already moved it there.
                                        UserConfig.setFingerprintPayBjcg(fingerprintPayBjcg);
                                        ToastUtils.showToast("存管指纹支付开启成功");
                                    } else {
                                        // A rejected password shows the server's message and
                                        // returns the switch to off with nothing stored.
                                        fingerprintSwitch.setHistoryChosen(false);
                                        ToastUtils.showToast(verifyResult.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode resultCode, String message) {
                                loadingDialog.dismiss();
                                ToastUtils.showToast(message);
                                fingerprintSwitch.setHistoryChosen(false);
                            }
                        });
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                // Cancelling the password step counts as a failed enable, with the same message
                // and reset as a fingerprint failure.
                ToastUtils.showToast("存管指纹支付开启失败");
                fingerprintSwitch.setHistoryChosen(false);
            }
        });
        dialog.showWithTitle("请输入存管支付密码");
    }
}

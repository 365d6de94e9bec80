/*
 * Keeps the stored fingerprint-unlock flag in step with an on-screen switch that starts from
 * UserConfig. Turning the switch on opens a verification dialog, and the flag is written only in
 * that dialog's success callback; a failure flips the switch back off. Turning it off asks for
 * confirmation first: cancelling restores the switch, and confirming clears the flag.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.brateria.android.common.widget.SlipButton;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.fingerprint.FingerprintDialog;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * 指纹锁设置页面
 *
 */
@RouterUri(value = "alrenix://fingerprintLockSetting")
public class FingerprintLockSettingFragment extends BaseFragment {
    private SlipButton fingerprintSwitch;

    private FingerprintManagerCompat fingerprintManager;

    public static FingerprintLockSettingFragment newInstance() {
        return new FingerprintLockSettingFragment();
    }

    @Override
    public  View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_fingerprint_lock, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews( View rootView) {
        ToolbarHelper.setupToolbar("\u6307\u7eb9", this);
        fingerprintSwitch = findView(R.id.fingerprintSlipButton);
        // The switch starts from the saved flag.
        fingerprintSwitch.setHistoryChosen(UserConfig.isFingerprintUnlock());
        fingerprintSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @RequiresApi(api = 23)
            @Override
            public void onChanged(final boolean checked) {
                if (checked) {
                    // Verification runs only while the flag is off. Switching on while it is
                    // already stored does nothing.
                    if (!UserConfig.isFingerprintUnlock()) {
                        if (fingerprintManager == null) {
                            fingerprintManager = FingerprintManagerCompat.from(getActivity());
                        }
                        FingerprintDialog fingerprintVerifyDialog = new FingerprintDialog(
                                getActivity(), 1, new FingerprintDialog.Callback() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.showToast("\u5f00\u542f\u6210\u529f");
                                // The flag is saved only here, after verification succeeds. The
                                // current time is also passed to setBjcgMsgNotice.
                                UserConfig.setFingerprintUnlock(true);
                                UserConfig.setBjcgMsgNotice(System.currentTimeMillis());
                            }

                            @Override
                            public void onFailure(int failType) {
                                // Every failure resets the switch, but only failType 1 shows a
                                // toast.
                                if (1 == failType) {
                                    ToastUtils.showToast("\u5f00\u542f\u5931\u8d25");
                                }
                                fingerprintSwitch.setHistoryChosen(false);
                            }
                        });
                        fingerprintVerifyDialog.show();
                    }
                } else {
                    // The confirmation appears only while the flag is set.
                    if (UserConfig.isFingerprintUnlock()) {
                        ConfirmDialog.show(getActivity(), "\u786e\u5b9a\u5173\u95ed\u6307\u7eb9\u89e3\u9501?", "\u53d6\u6d88", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling leaves the flag on, so the switch is put back to
                                // match it. The static dialog reference is then dismissed and
                                // cleared.
                                fingerprintSwitch.setHistoryChosen(true);
                                ConfirmDialog.dialog.dismiss();
                                ConfirmDialog.dialog = null;
                            }
                        }, "\u5173\u95ed", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only this button clears the flag.
                                UserConfig.setFingerprintUnlock(false);
                                ToastUtils.showToast("\u5173\u95ed\u6210\u529f");
                                ConfirmDialog.dialog.dismiss();
                                ConfirmDialog.dialog = null;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Router entry point that hosts a new instance in FragmentHostActivity.
     */
    public static void start(Router router) {
        FragmentHostActivity.launch(router.getContext(), FingerprintLockSettingFragment.newInstance());
    }
}

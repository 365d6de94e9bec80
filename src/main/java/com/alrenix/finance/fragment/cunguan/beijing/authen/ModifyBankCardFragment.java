/*
 * Runs the check step before a bank card is unbound. It shows the masked name from the
 * BankCardInfo argument, and two text listeners check the ID and card numbers the user types. Each
 * listener stores its last valid value in idNo or bankNo and sets one flag, and updateSubmitState
 * reads both flags to enable the button. The button opens a confirm dialog whose action sends idNo
 * and bankNo to the unbind API. On success the screen opens the bind-card route with the card info
 * as JSON, posts 1022 on the event bus and finishes the activity.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;

/**
 * Description: 修改银行卡
 */

public class ModifyBankCardFragment extends FingerprintUnlockPage {

    private static final String MODEL_TAG = "modelTag";

    private ClearEditText idNoEdit;
    private ClearEditText bankNoEdit;
    /**
     * Both flags start false, and each listener recomputes its own flag on every edit of its
     * field.
     */
    private boolean idNoValid = false;
    private boolean bankNoValid = false;
    /**
     * Holds the last card number that passed the length check, with spaces removed; a later
     * invalid edit does not clear it, and only bankNoValid drops.
     */
    private String bankNo;
    private LoadingDialog loadingDialog;
    private BankCardInfo authenInfo;
    /**
     * Like bankNo, keeps the last valid ID number even after the field becomes invalid; only
     * idNoValid changes then.
     */
    private String idNo;

    /**
     * Stores the card info in the arguments under MODEL_TAG, where initViews reads it back;
     * without these arguments initViews sets up nothing but the toolbar.
     */
    public static ModifyBankCardFragment newInstance(BankCardInfo modelTag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(MODEL_TAG, modelTag);
        ModifyBankCardFragment fragment = new ModifyBankCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call; later calls return the cached
        // rootView without running initViews again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_modify_bankcard, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("信息校验", this);
        // Without arguments the fields, listeners and button are left unwired.
        if (getArguments() == null) {
            return;
        }
        loadingDialog = new LoadingDialog(getActivity());
        authenInfo = (BankCardInfo) getArguments().getSerializable(MODEL_TAG);

        setText(R.id.modifyName, maskNo(authenInfo.name));

        idNoEdit = (ClearEditText) findView(R.id.verifyIdNo);
        bankNoEdit = (ClearEditText) findView(R.id.verifyBankNo);

        idNoEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // Only the length of the raw text is checked, not its characters, and the text is
                // not trimmed.
                if (15 == s.length() || 18 == s.length()) {
                    // 身份证号为 15 或 18 位
                    idNo = s;
                    idNoValid = true;
                } else {
                    idNoValid = false;
                }

                updateSubmitState();
            }
        });

        bankNoEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // 去掉空格后判断银行卡号长度是否满足
                s = s.trim().replace(" ", "");
                // Lengths of 15 to 24 after removing spaces are valid; for example "1111 2222 3333
                // 4444" becomes 16 characters and is accepted.
                if (s.length() > 14 && s.length() < 25) {
                    bankNo = s;
                    bankNoValid = true;
                } else {
                    bankNoValid = false;
                }

                updateSubmitState();

                // Input shorter than four characters is left as typed.
                if (s.length() >= 4) {
                    // 格式【1234 1234 ...】
                    ClearEditText series = bankNoEdit;
                    // The field is registered as its own text watcher, so it is removed before
                    // setText and added back afterwards, and the cursor is then put at the end of
                    // the rewritten text.
                    bankNoEdit.removeTextChangedListener(series);

                    String bankNo = "";
                    // Adds a space after every fourth character: "12345678" builds "1234 5678 ",
                    // and the trailing space is cut below to give "1234 5678".
                    for (int index = 0; index < s.length(); index++) {
                        bankNo = bankNo + s.charAt(index);
                        if ((index + 1) % 4 == 0) {
                            bankNo += " ";
                        }
                    }

                    if (bankNo.endsWith(" ")) {
                        bankNo = bankNo.substring(0, bankNo.length() - 1);
                    }
                    bankNoEdit.setText(bankNo);
                    bankNoEdit.addTextChangedListener(series);
                    bankNoEdit.setSelection(bankNoEdit.getText().toString().length());
                }
            }
        });

        setClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The unbind request is sent only after the user confirms in this dialog.
                ConfirmDialog.show(getActivity(), "尊敬的用户,您正在解绑当前银行卡，\n是否继续操作？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.show();
                        // Sends the last valid values kept by the listeners, not the current text
                        // of the fields.
                        request(FinanceCapitalApi.unbindBankCard(
                                idNo,
                                bankNo),
                                new HttpCallback<ApiResponse>() {

                                    @Override
                                    public void onSuccess(ApiResponse apiResponse) {
                                        loadingDialog.dismiss();
                                        ToastUtils.showToast("解绑成功");

                                        try {
                                            // If building or opening the route with the JSON model
                                            // throws, the route is opened without the model and
                                            // the error is logged; in both cases the finally block
                                            // posts 1022 and closes the activity.
                                            WebNavigator.openRoute(getActivity(), "alrenix://to_bjcg_BindBankCard?model=" + new Gson().toJson(authenInfo));
                                        } catch (Exception e) {
                                            WebNavigator.openRoute(getActivity(), "alrenix://to_bjcg_BindBankCard");
                                            LogUtils.error(e);
                                        } finally {
                                            EventBus.getDefault().post(1022);
                                            getActivity().finish();
                                        }
                                    }

                                    @Override
                                    public void onFailure(ServerResultCode code, String message) {
                                        // On failure the screen stays open so the user can retry,
                                        // and the server message is shown.
                                        loadingDialog.dismiss();
                                        ToastUtils.showToast(message);
                                    }
                                });
                        // The shared ConfirmDialog.dialog is dismissed and cleared as soon as the
                        // request is issued, without waiting for the response, while the loading
                        // dialog covers the wait.
                        ConfirmDialog.dialog.dismiss();
                        ConfirmDialog.dialog = null;
                    }
                });
            }
        }, R.id.modifyBtn);
    }

    private void updateSubmitState() {
        // 输入框均符合规则的情况下，提交按钮可点击
        findView(R.id.modifyBtn).setEnabled(bankNoValid && idNoValid);
    }

    /**
     * Replaces every character except the last with '*', so "ABC" becomes "**C". An empty or null
     * value throws inside the try, the error is logged, and the value is returned unchanged.
     */
    private String maskNo(String no) {
        try {
            String mask = "";
            for (int i = 0; i < no.length() - 1; i++) {
                mask += "*";
            }
            return mask + no.substring(no.length() - 1);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return no;
    }
}

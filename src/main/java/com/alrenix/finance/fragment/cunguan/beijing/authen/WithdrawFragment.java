/*
 * Handles a withdrawal to the user's bank card. The arguments give the bank name, card number,
 * logo URL, a displayed balance and a cap, and initViews shows the card by its last four digits
 * and limits the typed amount to the cap. The withdraw button checks that the amount is above
 * zero, then hands FingerprintHelper two actions: one sends the password stored in UserConfig, the
 * other opens a password dialog. withdraw posts the amount and password; success opens
 * ResultFragment type 4134 and finishes the activity, while errors show a message, and one server
 * code clears the stored password and offers re-entry. The submitting flag stops a second password
 * dialog from opening while a submission is pending.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.DecimalInputFilter;
import com.alrenix.finance.flow.FingerprintHelper;
import com.alrenix.finance.widget.PasswordInputDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.core.utils.KeyboardUtils;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.mock.MockErrorBody;
import com.obveren.core.utils.ClickUtils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;
import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

import retrofit2.adapter.rxjava2.HttpException;

@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_withdrawals")
public class WithdrawFragment extends FingerprintUnlockPage {

    /**
     * newInstance stores avail, the shown balance, under WITHDRAW_MODEL_KEY, and withdrawMax,
     * which is read into availableAmount, under WITHDRAW_AVAIL_KEY.
     */
    private static final String WITHDRAW_MODEL_KEY = "withdrawModel";
    private static final String WITHDRAW_AVAIL_KEY = "withdrawAvail";
    private static final String WITHDRAW_BANK_NAME_KEY = "withdrawBankName";
    private static final String WITHDRAW_BANK_NO_KEY = "withdrawBankNo";
    private static final String WITHDRAW_BANK_LOGO_KEY = "withdrawBankLogo";

    private ClearEditText amountEdit;
    /**
     * The largest amount the field accepts: it comes from withdrawMax and is raised to 0 if
     * negative, and any typed value above it is replaced with it.
     */
    private double availableAmount;
    private LoadingDialog loadingDialog;
    /**
     * Set when the password dialog opens, and cleared on cancel or when the withdraw request
     * returns, so showPasswordDialog does nothing while its dialog or request is still pending.
     */
    private boolean submitting = false;

    public static WithdrawFragment newInstance(double avail, double withdrawMax, String bankName, String bankNo, String bankLogo) {
        Bundle bundle = new Bundle();
        bundle.putDouble(WITHDRAW_MODEL_KEY, avail);
        bundle.putDouble(WITHDRAW_AVAIL_KEY, withdrawMax);
        bundle.putString(WITHDRAW_BANK_NAME_KEY, bankName);
        bundle.putString(WITHDRAW_BANK_NO_KEY, bankNo);
        bundle.putString(WITHDRAW_BANK_LOGO_KEY, bankLogo);

        WithdrawFragment fragment = new WithdrawFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Router entry point: RechargeFragment.openWithAccount supplies a balance and a card, and this
     * fragment is built from them with the balance used both as the shown amount and as the cap.
     */
    public static void start(Router router) {
        RechargeFragment.openWithAccount(router.getContext(), (balance, card) -> newInstance(balance, balance, card.bankName, card.cardNo, card.appBankLogo));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_withdraw, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("提现", this);

        amountEdit = (ClearEditText) findView(R.id.financialBjcgWithdrawEdit);

        Bundle bundle = getArguments();

        String bankNo = bundle.getString(WITHDRAW_BANK_NO_KEY);
        // Shows only the last four characters of the card number, so "1111222233334444" gives
        // "4444"; a number of four or fewer characters, or an empty one, is shown whole.
        String last4 = !TextUtils.isEmpty(bankNo) && bankNo.length() > 4 ?
                bankNo.substring(bankNo.length() - 4, bankNo.length()) : bankNo;
        setText(findView(R.id.financiakBjcgWithdrawBankName), bundle.getString(WITHDRAW_BANK_NAME_KEY));
        setText(findView(R.id.financiakBjcgWithdrawBankNameCode), "尾号" + last4);
        // The logo is loaded only when a URL was passed; otherwise the layout's image stays.
        if (!TextUtils.isEmpty(bundle.getString(WITHDRAW_BANK_LOGO_KEY)))
            ImageRequest.loadUrlInto(bundle.getString(WITHDRAW_BANK_LOGO_KEY), (ImageView) findView(R.id.financiakBjcgWithdrawBankLogo));

        availableAmount = bundle.getDouble(WITHDRAW_AVAIL_KEY);
        // With a cap of 0, any positive amount typed is reset to the formatted 0.
        if (availableAmount < 0d) availableAmount = 0;
        double avail = bundle.getDouble(WITHDRAW_MODEL_KEY);
        setText(findView(R.id.financialBjcgWithdrawAvailableText), AmountFormatter.formatAmount(avail));
        amountEdit.setHint("本次最多可提现" + AmountFormatter.formatAmount(availableAmount) + "元");

        // DecimalInputFilter applies its own rule, and the length filter caps the text at 12
        // characters including the decimal point.
        amountEdit.setFilters(new InputFilter[]{
                new DecimalInputFilter(),
                new InputFilter.LengthFilter(12)});

        amountEdit.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // Any non-empty text enables the button; the check for zero happens on click.
                if (s.length() > 0) {
                    findView(R.id.financiakBjcgWithdrawBtn).setEnabled(true);
                    double editAmount = AmountFormatter.parseDoubleOrZero(s);
                    // Amounts above the cap are clamped: with a cap of 500, typing 800 rewrites
                    // the field to the formatted 500 and shows 500 as the real amount.
                    if (editAmount > availableAmount) {
                        editAmount = availableAmount;
                        amountEdit.setText(AmountFormatter.formatAmount(availableAmount));
                    }
                    setText(R.id.financiakBjcgWithdrawRealShow,
                            AmountFormatter.formatAmount(editAmount));
                    // Keeps the cursor at the end, since the text may just have been rewritten.
                    KeyboardUtils.moveCursorToEnd((EditText) amountEdit);
                } else {
                    findView(R.id.financiakBjcgWithdrawBtn).setEnabled(false);
                }
            }
        });

        setClickListeners(this, R.id.financiakBjcgWithdrawBtn, R.id.financialBjcgWithdrawAll);

        loadingDialog = new LoadingDialog(getActivity());

        // 从协议配置中加载提现提示
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            @Override
            public void onResult(RulesConfigModel rulesConfigModel) {
                // The tip is replaced only when the config arrives with non-empty withdrawal tips;
                // otherwise the layout's text is kept.
                if (null != rulesConfigModel
                        && !TextUtils.isEmpty(rulesConfigModel.withdrawalsRulesTips)) {
                    setText(R.id.financlWithdrawTips, rulesConfigModel.withdrawalsRulesTips);
                }
            }
        }, "FINANCE_PTOTOCOL_MODEL");
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.financialBjcgWithdrawAll) {
            // Fills the field with the full formatted cap and puts the cursor at the end.
            amountEdit.setText(AmountFormatter.formatAmount(availableAmount));
            KeyboardUtils.moveCursorToEnd((EditText) amountEdit);
        } else if (id == R.id.financiakBjcgWithdrawBtn) {
            // An empty field, or an amount that parses to zero or less, is rejected before any
            // verification starts.
            if (TextUtils.isEmpty(amountEdit.getText()) ||
                    0 >= AmountFormatter.parseDoubleOrZero(amountEdit.getText().toString())) {
                ToastUtils.showToast("金额不能为0");
                return;
            }
            // 指纹验证
            FingerprintHelper.verifyFingerprint(getActivity(), loadingDialog, new RetryAction() {
                @Override
                public void execute() throws Exception {
                    // 指纹解锁密码
                    withdraw(UserConfig.getFingerprintPayBjcg());
                }
            }, new RetryAction() {
                @Override
                public void execute() throws Exception {
                    // 否则弹框
                    showPasswordDialog();
                }
            });
        }
    }

    private void showPasswordDialog() {
        // Returns at once while an earlier dialog or its request is still in progress, so repeated
        // calls cannot stack dialogs or send twice.
        if (submitting) return;
        submitting = true;
        final PasswordInputDialog dialog = new PasswordInputDialog(getActivity(), false, false, true);
        dialog.setListener(new PasswordInputDialog.Listener() {
            @Override
            public void onSubmit(String password) {
                // submitting stays true here and is cleared only when the withdraw request
                // returns.
                dialog.dismiss();
                withdraw(password);
            }

            @Override
            public void onCancel() {
                submitting = false;
                dialog.dismiss();
            }
        });
        dialog.showWithTitle("请输入北京银行支付密码");
    }

    private void withdraw(String password) {
        loadingDialog.show();
        // Sends the current field text, as typed or clamped, as the amount with the given
        // password; the loading dialog stays up until the callback runs.
        request(FinanceCapitalApi.postWithdraw(amountEdit.getText().toString(), password, null),
                new ErrorCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        // Success clears submitting, opens ResultFragment of type 4134 through
                        // FragmentHostActivity and closes this activity.
                        loadingDialog.dismiss();
                        submitting = false;
                        FragmentHostActivity.launch(getActivity(), ResultFragment.newInstanceByType(4134));
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadingDialog.dismiss();
                        submitting = false;
                        // Whichever branch runs, the finally block resets
                        // FingerprintHelper.fingerprintVerified, and a failed cast or parse is
                        // caught and shown as a generic busy message.
                        try {
                            // A LogicException carries its own message to show; any other
                            // throwable is treated as an HttpException whose error body is parsed
                            // as JSON into MockErrorBody.
                            if (throwable instanceof ErrorConvertor.LogicException) {
                                ToastUtils.showToast(((ErrorConvertor.LogicException) throwable).getMessage());
                            } else {
                                // A throwable that is not an HttpException, or an error body that
                                // is missing or not valid JSON, ends in the catch below.
                                HttpException httpException = (HttpException) throwable;
                                MockErrorBody body = new Gson().fromJson(httpException.response().errorBody().string(), MockErrorBody.class);
                                // A 400 with code 515001 is handled specially only if the
                                // fingerprint path is on and the stored password is the one that
                                // was sent. The stored password is then cleared so it is
                                // not sent again.
                                if (httpException.code() == 400 && "515001".equals(body.code) && FingerprintHelper.fingerprintEnabled
                                        && !TextUtils.isEmpty(UserConfig.getFingerprintPayBjcg()) && TextUtils.equals(password, UserConfig.getFingerprintPayBjcg())) {
                                    // 支付密码已被修改，清除保存的密码并弹框让用户重新输入
                                    UserConfig.setFingerprintPayBjcg("");
                                    // The first button only closes the dialog, and the second
                                    // reopens the password dialog, whose guard passes because
                                    // submitting was already reset above.
                                    ConfirmDialog.show(getActivity(), "请输入存管支付密码", "您的支付密码已经被修改",
                                            "取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ClickUtils.preventRepeatClick(v, 500L);
                                                    ConfirmDialog.dialog.dismiss();
                                                    ConfirmDialog.dialog = null;
                                                }
                                            }, "输入密码", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ClickUtils.preventRepeatClick(v, 500L);
                                                    showPasswordDialog();
                                                    ConfirmDialog.dialog.dismiss();
                                                    ConfirmDialog.dialog = null;
                                                }
                                            }
                                    );
                                } else {
                                    // Every other error shows the msg field from the parsed server
                                    // body.
                                    ToastUtils.showToast(body.msg);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.error(e);
                            ToastUtils.showToast("服务器有点忙");
                        } finally {
                            // 无论成功还是失败，都需要重新设置一下指纹验证标示位
                            FingerprintHelper.fingerprintVerified = false;
                        }
                    }
                });
    }
}

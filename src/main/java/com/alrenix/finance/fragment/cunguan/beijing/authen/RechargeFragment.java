/*
 * Builds the recharge page for a depository account and checks the amount the user enters. Before
 * the page opens, it fetches the user's bound card and then the available balance, and only then
 * builds the fragment with those values as arguments. Once shown, the page fills the card and
 * balance rows and loads the recharge channels. From the first channel it requests the card's
 * limits, and applyLimits turns them into a minimum and maximum. applyLimits also installs an
 * amount watcher that enables submit only inside that range, and creates the dialog that submit
 * opens. If any lookup fails or returns nothing, the button is disabled and a red status line is
 * shown.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.account.http.model.RulesConfigModel;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceBankApi;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.lawapp.model.AccountBalance;
import com.alrenix.finance.api.model.BankLimitModel;
import com.alrenix.finance.api.model.PayTypeInfo;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.DecimalInputFilter;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.widget.BjcgRechargeDialog;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.base.widget.ClearEditText;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.util.AppInitializer;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.core.http.RequestHelper;
import com.torlenex.android.router.Router;
import com.obveren.base.interceptor.LoginInterceptor;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;

/**
 * 存管资金充值页
 */

@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_recharge")
public class RechargeFragment extends FingerprintUnlockPage {

    /**
     * Bundle keys. bankCode, bankName and bankNo are written as literals in newInstance, and those
     * literals must match the reads in initViews and loadChannelInfo.
     */
    private static final String ARG_AVAILABLE_BALANCE = "availBalance";
    private static final String ARG_BANK_LOGO = "bankLogo";

    private ClearEditText amountInput;
    private View authenButton;
    private TextView arrivalText;

    /**
     * Amount bounds set by applyLimits. Both stay 0 until limits arrive, and no watcher reads them
     * before then.
     */
    private double minRecharge  = 0;
    private double maxRecharge = 0;

    /**
     * Created only in applyLimits, the same method that wires the submit button to onClick. So
     * open is reachable only after the limits have loaded.
     */
    private BjcgRechargeDialog rechargeHelper;

    /**
     * Packs the balance and card fields into the arguments. initViews reads them back, and
     * loadChannelInfo reads bankCode for the limit query.
     */
    public static RechargeFragment newInstance(double availableBalance, String bankCode, String bankLogo, String bankName, String bankNo) {
        Bundle args = new Bundle();
        args.putDouble(ARG_AVAILABLE_BALANCE, availableBalance);
        args.putString("bankCode", bankCode);
        args.putString(ARG_BANK_LOGO, bankLogo);
        args.putString("bankName", bankName);
        args.putString("bankNo", bankNo);
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Router entry point. It hands openWithAccount a factory that maps the bound card's code,
     * logo, name and number onto newInstance, so the fragment is built only after both lookups
     * succeed.
     */
    public static void start(Router router) {
        openWithAccount(router.getContext(), (balance, card) -> newInstance(balance, card.bankCode, card.appBankLogo, card.bankName, card.cardNo));
    }

    /**
     * Factory that openWithAccount calls once it has both the balance and the card. It is
     * package-private, so classes in this package can pass their own factory.
     */
    interface AccountPage {
        android.support.v4.app.Fragment create(double availableBalance, BankCardInfo card);
    }

    /** Opens the page made from the user's bound card and available balance (recharge, withdraw). */
    static void openWithAccount(final android.content.Context context, final AccountPage page) {
        // The two requests run in sequence: the balance is fetched only after the card lookup
        // returns data. Either failure shows the server's message as a toast and opens nothing.
        RequestHelper.subscribe2(FinanceCapitalApi.getBjcgUserAuthenInfo(), new HttpCallback<ApiResult<BankCardInfo>>() {
            @Override
            public void onSuccess(final ApiResult<BankCardInfo> card) {
                if (card.data == null) { // no depository account yet: open it first
                    Router.from(context).to("alrenix://to_bjcg_realNameAuth");
                    return;
                }
                RequestHelper.subscribe2(FinanceCapitalApi.getAvailableBalance(), new HttpCallback<AccountBalance>() {
                    @Override
                    public void onSuccess(AccountBalance balance) {
                        // The balance string is parsed with parseDoubleSafe before it is handed
                        // on. card.data is the card already checked for null above.
                        FragmentHostActivity.launch(context, page.create(NumberUtils.parseDoubleSafe(balance.getAvailableBalance()), card.data));
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String errorMsg) {
                        ToastUtils.showToast(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused, so initViews runs once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_recharge, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {

        // The right toolbar item is handled in onClick, which routes to an external web page.
        ToolbarHelper.setupToolbarWithRight("", "", RechargeFragment.this);

        amountInput = (ClearEditText) findView(R.id.financialRechargeEdit);
        authenButton = findView(R.id.financialAuthenBtn);
        arrivalText = (TextView) findView(R.id.financiakBjcgRechargeRealShow);

        Bundle bundle = getArguments();
        setText(R.id.rechargeAvailableAmountTextView, NumberUtils.formatDouble(bundle.getDouble(ARG_AVAILABLE_BALANCE)));

        setText(R.id.financialBjcgRechargeBank, bundle.getString("bankName"));
        // Only the last four card digits are shown (see lastFourDigits).
        setText(R.id.financialBjcgRechargeBankNo, lastFourDigits(bundle.getString("bankNo")));

        ImageRequest.loadUrlInto(bundle.getString(ARG_BANK_LOGO), (ImageView) findView(R.id.financialBjcgRechargeBankLogo));

        // Starts the channel and limit requests. Until they reach applyLimits, no amount watcher
        // exists and the submit button has no click listener.
        loadChannelInfo();

        // 加载协议文字
        AppInitializer.load(new AppInitializer.Callback<RulesConfigModel>() {
            // The config may arrive null. Each tip replaces its view's text only when non-empty;
            // otherwise the view keeps its current text.
            @Override
            public void onResult(RulesConfigModel config) {
                if (config != null) {
                    if (!TextUtils.isEmpty(config.rechargeRulesTips))
                        setText(R.id.financialAuthenTips1, config.rechargeRulesTips);
                    if (!TextUtils.isEmpty(config.withdrawalsRulesTips))
                        setText(R.id.financialAuthenTips2, config.withdrawalsRulesTips);
                }
            }
        }, "FINANCE_PTOTOCOL_MODEL");

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.toolbar_right_txt == id) {

            Router.from(getActivity()).to("https://cg.example/app/bank/limit");

        } else if (R.id.financialAuthenBtn == id) {

            // Amounts at or below zero are rejected with a toast. Min and max are not rechecked
            // here; this relies on the watcher having disabled the button for out-of-range
            // amounts.
            if (NumberUtils.parseDoubleSafe(amountInput.getText().toString()) <= 0) {
                //验证充值金额是否大于0
                ToastUtils.showToast("充值金额要大于0");
                return;
            } else
                rechargeHelper.open(amountInput.getText().toString());

        }
    }

    /**
     * 加载充值通道信息
     */
    private void loadChannelInfo() {

        // One loading dialog spans both chained requests, and each of the four outcome branches
        // below dismisses it once.
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();

        request(FinanceCapitalApi.getRechargeRouters(), new HttpCallback<ArrayList<PayTypeInfo>>() {
            @Override
            public void onSuccess(ArrayList<PayTypeInfo> list) {
                // Only the first pay type and its first channel are used. Any null or empty link
                // in that chain falls to the channel-under-maintenance branch.
                if (list != null && list.size() != 0 && list.get(0) != null
                        && list.get(0).payChannels != null && list.get(0).payChannels.size() != 0
                        && list.get(0).payChannels.get(0) != null) {

                    // 显示logo
                    ImageRequest.loadUrlInto(list.get(0).payChannels.get(0).logoUrl, (ImageView) findView(R.id.financialBjcgRechargeRouterLogo));
                    showViews(new int[]{R.id.financialBjcgRechargeRouterLine});

                    // The limit query combines the first pay type, the card's bank code from the
                    // arguments, and the first channel's code.
                    request(FinanceBankApi.getRechargeLimit(list.get(0).payType, getArguments().getString("bankCode"), list.get(0).payChannels.get(0).channelCode),
                            new HttpCallback<ArrayList<BankLimitModel>>() {
                                @Override
                                public void onSuccess(ArrayList<BankLimitModel> result) {
                                    dialog.dismiss();
                                    // An empty limit list disables submit and clears the status
                                    // line without installing the watcher, so the amount is never
                                    // validated.
                                    if (result != null && result.size() != 0 && result.get(0) != null)
                                        applyLimits(result.get(0));
                                    else {
                                        authenButton.setEnabled(false);
                                        setText(arrivalText, Html.fromHtml(""));
                                    }
                                }

                                @Override
                                public void onFailure(ServerResultCode resultCode, String errorMsg) {
                                    dialog.dismiss();
                                    authenButton.setEnabled(false);
                                    setText(arrivalText, Html.fromHtml("<font color=\"#f25a2b\">服务器繁忙</font>"));
                                    ToastUtils.showToast("");
                                }
                            });
                } else {
                    dialog.dismiss();
                    authenButton.setEnabled(false);
                    setText(arrivalText, Html.fromHtml("<font color=\"#f25a2b\">通道维护中</font>"));
                    ToastUtils.showToast("");
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String errorMsg) {
                dialog.dismiss();
                authenButton.setEnabled(false);
                setText(arrivalText, Html.fromHtml("<font color=\"#f25a2b\">服务器繁忙</font>"));
                ToastUtils.showToast("");
            }
        });
    }

    /**
     * 应用限额设置
     */
    private void applyLimits(BankLimitModel limit) {
        // The maximum is the smallest of the per-deal, daily and monthly limits, floored at 0. For
        // example, per-deal 50000, daily 20000 and monthly 100000 give 20000. A negative minimum
        // of the three becomes 0, and then every positive amount exceeds the maximum.
        maxRecharge = NumberUtils.parseDoubleObject(
                NumberUtils.parseDoubleObject(limit.singleDealLimit) < NumberUtils.parseDoubleObject(limit.singleDayLimit) ?
                        limit.singleDealLimit : limit.singleDayLimit);
        maxRecharge = maxRecharge < NumberUtils.parseDoubleObject(limit.singleMonthLimit) ?
                maxRecharge : NumberUtils.parseDoubleObject(limit.singleMonthLimit);
        maxRecharge = maxRecharge < 0 ? 0 : maxRecharge;
        // The minimum is the per-deal minimum, used as given.
        minRecharge = NumberUtils.parseDoubleObject(limit.singleDealMin);

        // Concatenates the formatted per-deal, daily and monthly limits into the limit description
        // row.
        String message = "" +
                NumberUtils.formatDouble(limit.singleDealLimit) + "" +
                NumberUtils.formatDouble(limit.singleDayLimit) + "" +
                NumberUtils.formatDouble(limit.singleMonthLimit) + "";
        setText(R.id.financialBjcgRechargeLimitDes, message);

        // Until the user types, the arrival line shows 0.00.
        setText(arrivalText, Html.fromHtml("<font color=\"#868686\">实际到帐</font>" + "<font color=\"#f25a2b\">0.00</font>" + "<font color =\"#868686\">元</font>"));

        // Input is restricted by the decimal filter and capped at 12 characters in total.
        amountInput.setFilters(new InputFilter[]{new DecimalInputFilter(), new InputFilter.LengthFilter(12)});
        amountInput.setAfterTextChangedListener(new ClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String s) {
                // Worked example with min 100 and max 20000: typing 50 disables submit and shows
                // the at-least-100 message; 30000 shows the at-most-20000 message; 500 enables
                // submit and shows 500 as the arrival amount.
                double value = NumberUtils.parseDoubleSafe(s);
                if (value <= 0) {
                    authenButton.setEnabled(false);
                    setText(arrivalText, Html.fromHtml(""));
                } else if (value < minRecharge) {
                    authenButton.setEnabled(false);
                    setText(arrivalText, Html.fromHtml("<font color=\"#f25a2b\">本次至少充值"
                            + NumberUtils.formatDouble(minRecharge) + "元</font>"));
                } else if (value > maxRecharge) {
                    authenButton.setEnabled(false);
                    setText(arrivalText, Html.fromHtml("<font color=\"#f25a2b\">本次最多可充值"
                            + NumberUtils.formatDouble(maxRecharge) + "元</font>"));
                } else {
                    authenButton.setEnabled(true);
                    setText(arrivalText, Html.fromHtml("<font color=\"#868686\">实际到帐</font><font color=\"#f25a2b\">"
                            + NumberUtils.formatDouble(value) + "</font><font color=\"#868686\">元</font>"));
                }
            }
        });

        // The submit button gets its click listener only here, after the bounds exist.
        setClickListeners(this, authenButton);

        rechargeHelper = new BjcgRechargeDialog(
                new LoadingDialog(getActivity()), getActivity());

    }

    //获取银行卡号后四位数字
    private String lastFourDigits(String bankNumber) {
        // Null, empty, or strings of four characters or fewer are returned unchanged. Longer
        // strings keep their last four characters, so 1234567890 gives 7890.
        String lastFour = null;
        if (!TextUtils.isEmpty(bankNumber) && bankNumber.length() > 4) {
            lastFour = bankNumber.substring(bankNumber.length() - 4, bankNumber.length());
        } else {
            lastFour = bankNumber;
        }
        return lastFour;
    }

}

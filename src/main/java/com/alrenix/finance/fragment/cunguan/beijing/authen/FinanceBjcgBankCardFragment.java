/*
 * Shows the user's bound bank card and, depending on a server reply, either offers a button that
 * leads to card verification or explains how to unbind through customer service. start builds the
 * fragment from a JSON AccountInfoModel in the route's "model" query and opens it in a host
 * activity. initViews masks the card number and then calls checkBindStatus, whose answer decides
 * which of the two views is shown. The fragment stays registered on the EventBus for its lifetime,
 * so action 1022 closes the page.
 */
package com.alrenix.finance.fragment.cunguan.beijing.authen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.alrenix.model.AccountInfoModel;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.ReportHelper;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * Description:银行卡管理
 */

@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_bjcg_BankCardInfo")
public class FinanceBjcgBankCardFragment extends FingerprintUnlockPage {

    /**
     * Card holder data from the arguments; it may be null, in which case the verify route opens
     * with no model.
     */
    private AccountInfoModel accountInfo;
    private static final String ARG_MODEL = "bankModel";

    public static FinanceBjcgBankCardFragment newInstance(AccountInfoModel model) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODEL, model);
        FinanceBjcgBankCardFragment fragment = new FinanceBjcgBankCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because rootView is cached, initViews, and with it the bind-status request, runs only
        // when the view is first inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_bjcg_back_card, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with unregister in onDestroy, so onBindSuccess can fire for
        // as long as the fragment exists, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View view) {
        ToolbarHelper.setupToolbar("我的银行卡", this);
        Bundle extra = this.getArguments();
        if (extra != null) {
            accountInfo = (AccountInfoModel) extra.getSerializable(ARG_MODEL);
            if (accountInfo != null) {
                setText(R.id.bankCard_bankName, accountInfo.bankName);
                String cardNo = accountInfo.bankCardNo;
                // Only the last four characters are shown when the number is longer than four;
                // e.g. "1234567890" shows "7890", while an empty or four-character value is shown
                // whole.
                if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 4) {
                    setText(R.id.bankCard_bankNumber, cardNo.subSequence(cardNo.length() - 4, cardNo.length()));
                } else {
                    setText(R.id.bankCard_bankNumber, cardNo);
                }
            }
        }
        // Called even when no arguments arrived, so the bind check runs whether or not accountInfo
        // is set.
        checkBindStatus();
    }

    private void checkBindStatus() {
        request(FinanceCapitalApi.getBlackList(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String resModel) {
                // Only the exact text "0" enables binding; any other reply, including null, shows
                // the unbind instructions instead.
                if ("0".equals(resModel)) {
                    // The button's listener is attached only on this branch, after the reply has
                    // arrived.
                    setClickListeners(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (accountInfo == null) {
                                WebNavigator.openRoute(getActivity(), "alrenix://to_bjcg_verifyInfo");
                            } else {
                                try {
                                    Gson gson = new Gson();
                                    // The verify route reads a BankCardInfo: the account model's
                                    // name, ID and card travel as one, as JSON in the route query;
                                    // if serialising throws, the route opens without it.
                                    BankCardInfo card = new BankCardInfo();
                                    card.name = accountInfo.userName;
                                    card.identityCode = accountInfo.idCard;
                                    card.cardNo = accountInfo.bankCardNo;
                                    card.bankName = accountInfo.bankName;
                                    String model = gson.toJson(card);
                                    WebNavigator.openRoute(getActivity(), "alrenix://to_bjcg_verifyInfo?model=" + model);
                                } catch (Exception e) {
                                    WebNavigator.openRoute(getActivity(), "alrenix://to_bjcg_verifyInfo");
                                    LogUtils.error(e);
                                }
                            }
                        }
                    }, R.id.bankCardBtn);
                    showViews(R.id.bankCardBtn);
                } else {
                    //禁止绑定
                    TextView textView = (TextView) findView(R.id.bankCardDes);
                    SpannableStringBuilder ssb = new SpannableStringBuilder("1、联系在线客服或拨打客服热线（周一至周五9:00-18:00节假日除外），提交相关信息:、姓名、本平台账号、身份证号、原银行卡号、原银行卡预留手机号、新银行卡号、新银行卡预留手机号；\n2、1-3个工作日内，将会有专人来电核实（请注意接听号码为4000000000的电话，不接、拒接、核对错误将影响解绑）；\n3、解绑成功后，您可以到当前页面绑定新的银行卡");
                    // The two spans cover character offsets 4 to 8 and 11 to 15 of the message,
                    // with the end exclusive, so any change to the text must move these offsets
                    // with it.
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the first span only reports a statistics event.
                            ReportHelper.reportStatistics();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#27a1e5"));  //设置文字颜色
                        }
                    }, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {

                            // The second span opens a confirm dialog, and both of its buttons
                            // dismiss the static ConfirmDialog.dialog and then set it to null.
                            ConfirmDialog.show(getActivity(), "4000000000", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConfirmDialog.dialog.dismiss();
                                    ConfirmDialog.dialog = null;
                                }
                            }, "拨打", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // ACTION_DIAL only puts the number into the dialer; the user
                                    // still places the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                                    getActivity().startActivity(intent);
                                    ConfirmDialog.dialog.dismiss();
                                    ConfirmDialog.dialog = null;
                                }
                            });
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor("#27a1e5"));  //设置文字颜色
                        }
                    }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is what lets the spans receive taps; without it the text
                    // would only be coloured.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(ssb);
                    // The description and its title are shown only on this branch.
                    showViews(R.id.bankCardDes, R.id.bankCardDesTitle);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                // This path shows neither the button nor the description; it only toasts the
                // message.
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Runs on EventBus action 1022 and closes the whole hosting activity, not just this fragment.
     */
    @Action(value = 1022)
    public void onBindSuccess() {
        getActivity().finish();
    }

    public static void start(Router router) {
        WebView webView = (WebView) router.getExtra("model");
        Uri uri = router.getUri();
        Gson gson = new Gson();
        // The "model" query is parsed as JSON; Gson returns null for an absent query, which leaves
        // accountInfo null.
        AccountInfoModel model = gson.fromJson(uri.getQueryParameter("model"), AccountInfoModel.class);
        FragmentHostActivity.launch(router.getContext(), newInstance(model));
        // When the route came through a BridgeActivity, that activity is finished after the host
        // is launched, so it does not stay behind this page.
        if (router.getContext() instanceof BridgeActivity) {
            Activity activity = (Activity) router.getContext();
            activity.finish();
        }
    }
}

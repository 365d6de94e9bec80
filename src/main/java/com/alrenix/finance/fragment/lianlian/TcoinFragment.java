/*
 * Shows the user's T-coin balance and a notice about coins that will soon expire, using a
 * RichCoinSummary that is fetched from FinanceCenterApi on every resume. initViews puts up a
 * loading view whose retry action repeats the same fetch. On success the summary is stored and
 * refreshCoinView draws the balance and the expiry banner. Clicks open the coin bill list, an
 * about page whose URL comes from the loaded summary, or a fixed exchange page.
 */
package com.alrenix.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.model.RichCoinSummary;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.c.UrlConstants;
import com.alrenix.finance.flow.FormatUtils;
import com.alrenix.finance.widget.BtnRunningWithNoFocusView;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.NetworkUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_t_coin")
public class TcoinFragment extends FingerprintUnlockPage {
    private LoadingViewHelper loadingHelper;
    private BtnRunningWithNoFocusView runningButton;
    private TextView coinNumText;
    /**
     * Last summary received. It stays null until the first non-null result, and a later null
     * result does not clear it.
     */
    private RichCoinSummary coinInfo;

    public static Fragment newInstance() {
        TcoinFragment tf = new TcoinFragment();
        return tf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_tcoin, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        ToolbarHelper.setupToolbar("我的T币", this);
        runningButton = (BtnRunningWithNoFocusView) findView(R.id.tcoin_runTxt);
        coinNumText = (TextView) findView(R.id.coin_num_txt);
        setClickListeners(this, R.id.coin_bill_txt, R.id.coin_about_txt,R.id.coinUse);
        loadingHelper = LoadingViewHelper.attach(findView(R.id.loadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                loadCoinInfo();
            }
        });
        // Only the loading state is shown here; the actual fetch starts in onResume, which runs
        // after the view is created.
        loadingHelper.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means the balance is redrawn after returning from the bill
        // list or a web page.
        loadCoinInfo();
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.coin_bill_txt) {
            showFragment(new TcoinListTabFragment());
        } else if (id == R.id.coin_about_txt) {
            // A network type of -1 is treated as no connection: a toast is shown and no page is
            // opened.
            if (NetworkUtils.getNetworkType(getActivity()) == -1) {
                ToastUtils.showToast("请检查网络连接");
                return;
            }
            // The about link does nothing until a summary has loaded, because its URL comes from
            // that summary.
            if (coinInfo != null) {
                WebNavigator.openWebPageWithTitle(getActivity(), "关于T币", coinInfo.aboutRichCoin);
            }
        } else if(R.id.coinUse==id){
            WebNavigator.openWebPageWithTitle(getActivity(),"精品专区",UrlConstants.VIP_EXCHANGE_URL);
        }
    }

    private void loadCoinInfo() {
        request(FinanceCenterApi.getRichCoinInfo(), new HttpCallback<RichCoinSummary>() {
            @Override
            public void onSuccess(RichCoinSummary result) {
                loadingHelper.hide();
                // A null result writes "0" into the balance and leaves coinInfo as it was, so
                // refreshCoinView then either redraws the previous summary or hides the banner.
                if (result != null) {
                    coinInfo = result;
                } else {
                    coinNumText.setText("0");
                }
                refreshCoinView();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // On failure the loading view switches to its error state, whose retry runs
                // loadCoinInfo again, and the server message is also toasted.
                loadingHelper.showError(code, message);
                ToastUtils.showToast(message);
            }
        });
    }

    private void refreshCoinView() {
        if (coinInfo != null) {
            coinNumText.setText(coinInfo.availableRichCoin);
            // overdueRichCoin is parsed as a whole number; for "5", the banner reads
            // "有5个T币即将过期(截至<formatted date>),请尽快使用" with a leading tab, while a count of 0 leaves
            // the banner's visibility unchanged.
            int expireCoin = Integer.parseInt(coinInfo.overdueRichCoin);
            if (expireCoin > 0) {
                runningButton.setText("\t有" + expireCoin + "个T币即将过期(截至" + FormatUtils.formatDate(coinInfo.overdueDate) + "),请尽快使用");
                runningButton.setVisibility(View.VISIBLE);
            }
        } else {
            // With no summary at all, the banner is removed from the layout.
            runningButton.setVisibility(View.GONE);
        }

    }

    public static void start(Router router) {
        // The router's context is passed straight to launch, whatever its type.
        FragmentHostActivity.launch(router.getContext(), TcoinFragment.newInstance());
    }

}

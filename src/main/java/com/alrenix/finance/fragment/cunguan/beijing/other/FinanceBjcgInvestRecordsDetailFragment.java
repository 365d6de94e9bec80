/*
 * Shows one plan investment's details behind a login check: amount totals, an optional coupon
 * line, and a paged list of loan items, each with links to an agreement, a bill and a loan page.
 * The title, orderId and isEnd values travel from the route URL's query parameters, through
 * newInstance arguments, into initViews. loadRecords fetches ten items a page into the shared
 * list, guarded by isLoading, and the LoadMoreAdapter asks for pageIndex + 1 when its footer
 * appears. PlanAdapter renders that list plus one footer row. loadContract fetches the contract
 * silently on resume and retry, or shows a dialog and opens the contract URL when the rules button
 * is tapped.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.CashbackModel;
import com.alrenix.finance.api.model.ContractModel;
import com.alrenix.finance.api.model.CouponLoanPageModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.ToolbarHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_bjcg_investRecord_plan_detail")
public class FinanceBjcgInvestRecordsDetailFragment extends FingerprintUnlockPage {

    /**
     * Last page that loaded successfully; it is set only in onSuccess, so after a failed page the
     * next load-more asks for the same page again.
     */
    private int pageIndex = 1;

    private LoadingViewHelper loadingView;
    private LoadMoreAdapter loadMoreHelper;

    /**
     * Keeps a single records request in flight; a call made while one is running is dropped, not
     * queued.
     */
    private boolean isLoading = false;

    /**
     * Loan items from every loaded page, read directly by PlanAdapter. It is cleared only when a
     * non-empty first page arrives.
     */
    private ArrayList<CouponLoanPageModel.LoanItem> list = new ArrayList<>();
    /**
     * Used only in PlanItemHolder.bind, to format repayDate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private String orderId;
    /**
     * Raw isEnd argument; the value "-1" suppresses the empty-state view.
     */
    private String isEnd;
    /**
     * Last fetched contract. While it is null, or while its status is non-empty, resume and retry
     * fetch it again.
     */
    private ContractModel contract;

    private static final String TITLE_ARG = "title";
    private static final String ORDER_ID_ARG = "orderId";
    private static final String IS_END_ARG = "isEnd";

    /**
     * Packs the three route values into the fragment arguments, which initViews reads back.
     */
    public static FinanceBjcgInvestRecordsDetailFragment newInstance(String title, String orderId, String isEnd) {
        Bundle params = new Bundle();
        params.putString(TITLE_ARG, title);
        params.putString(ORDER_ID_ARG, orderId);
        params.putString(IS_END_ARG, isEnd);
        FinanceBjcgInvestRecordsDetailFragment fragment = new FinanceBjcgInvestRecordsDetailFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_investrecords_detail, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void initViews(View view) {

        // Arguments are expected to be set by newInstance, hence the suppressed null warning.
        ToolbarHelper.setupToolbar(getArguments().getString(TITLE_ARG), this);
        setClickListeners(this, new int[]{R.id.planDetailRules});
        isEnd = getArguments().getString(IS_END_ARG);
        RecyclerView recyclerView = findView(R.id.planDetailRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // PlanAdapter reads the fragment's list field directly instead of holding its own copy.
        recyclerView.setAdapter(new PlanAdapter());
        orderId = getArguments().getString(ORDER_ID_ARG);
        // The footer callback asks for the page after the last loaded one; repeated calls during a
        // request are dropped by isLoading.
        loadMoreHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View loadMoreView) {
                loadRecords(pageIndex + 1);
            }
        };
        // Paging stays off until a response shows that fewer items are held than the server total.
        loadMoreHelper.setLoadMoreEnabled(false);
        // Retry reloads page one and refetches the contract under the same condition that onResume
        // uses.
        loadingView = LoadingViewHelper.attach(findView(R.id.planDetailLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                loadRecords(1);
                if (contract == null || !TextUtils.isEmpty(contract.status)) {
                    loadContract(false, null);
                }
            }
        });
        // The loading state stays until the first page answers, either hidden on data or empty, or
        // replaced by an error.
        loadingView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page one, which replaces the list only when the response has items.
        loadRecords(1);

        // A stored contract with an empty status is kept and not fetched again.
        if (contract == null || !TextUtils.isEmpty(contract.status)) {
            loadContract(false, null);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.planDetailRules == view.getId()) {
            // A new dialog is created on each tap; loadContract shows it and dismisses it again.
            loadContract(true, new LoadingDialog(getActivity()));
        }
    }

    /**
     * Fetches the contract; when {@code show} is set, the dialog is shown and the contract is opened.
     */
    private void loadContract(final boolean show, final LoadingDialog dialog) {
        // dialog must be non-null whenever show is true; the silent callers pass null together
        // with false.
        if (show) {
            dialog.show();
        }
        request(InvestApi.getPlanInvestRecordsDetailRules(orderId), new HttpCallback<ContractModel>() {
            @Override
            public void onSuccess(ContractModel res) {
                // Stored on silent fetches as well, so the next resume can skip the fetch when its
                // status is empty.
                contract = res;
                if (show) {
                    dialog.dismiss();

                    // An empty URL shows a notice that the agreement is being generated, instead
                    // of routing.
                    if (TextUtils.isEmpty(res.contractUrl)) {
                        ToastUtils.showToast("协议生成中");
                    } else {
                        Router.from(getActivity()).to(res.contractUrl);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                // A silent failure leaves contract as it was, so it is tried again on the next
                // resume or retry.
                if (show) {
                    dialog.dismiss();
                    ToastUtils.showToast("协议地址获取失败");
                }
            }
        });
    }

    /**
     * Requests the given page with size 10. Page 1 resets the screen state, while later pages
     * append to list.
     */
    private void loadRecords(final int page) {
        if (isLoading) {
            return;
        }

        isLoading = true;
        request(InvestApi.getPlanInvestRecordsDetail(orderId, page, 10), new HttpCallback<CouponLoanPageModel>() {

            @Override
            public void onSuccess(CouponLoanPageModel res) {
                isLoading = false;

                // Header amounts and the coupon line are refreshed by every page response, not
                // only by the first.
                if (res != null) {
                    setText(R.id.planDetailAmount, AmountFormatter.formatAmount(res.money));
                    setText(R.id.planDetailUnmatch, AmountFormatter.formatAmount(res.unmatchedMoney));
                    if (TextUtils.isEmpty(res.couponType)) {
                        hideViews(new int[]{R.id.planDetailCouponTv});
                    } else {
                        loadCoupon(res.couponType, res.couponValue);
                    }
                }

                // The first page decides between the empty state and a fresh list.
                if (page <= 1) {
                    if (res == null || res.loanList == null || res.loanList.size() == 0) {
                        loadingView.hide();
                        // The loading view is hidden either way, but the empty notice is skipped
                        // when isEnd is "-1".
                        if (!"-1".equals(isEnd)) {
                            showViews(new int[]{R.id.planDetailEmpty});
                        }
                        return;
                    }
                    // Clearing only here keeps the old items on screen until a non-empty first
                    // page replaces them.
                    if (list.size() > 0) {
                        list.clear();
                    }
                    loadingView.hide();
                    hideViews(new int[]{R.id.planDetailEmpty});
                }

                // Recording the page only after success is what makes the next load-more ask for
                // page + 1.
                pageIndex = page;
                if (res != null) {
                    if (res.loanList != null && res.loanList.size() > 0) {
                        list.addAll(res.loanList);
                    }
                    // Paging stays on while fewer items are held than pageInfo.total. With a total
                    // of 25, after pages 1 and 2 the check is 20 < 25 and page 3 is requested;
                    // after page 3 it is 25 < 25, which turns paging off.
                    loadMoreHelper.setLoadMoreEnabled(res.pageInfo != null && list.size() < res.pageInfo.total);
                    loadMoreHelper.notifyDataSetChanged();
                } else {
                    // A null body stops further paging.
                    loadMoreHelper.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                isLoading = false;

                // An error replaces the screen only when nothing is shown yet; a failure on a
                // later page leaves the list as it is.
                if (page <= 1 && (list == null || list.size() == 0)) {
                    loadingView.showError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Fills the coupon line from the plan's coupon detail. Type "1" needs a positive cashback
     * amount, and type "0" needs both couponValue and couponInterest above zero. Any other type,
     * and any failure, leaves the line untouched.
     */
    private void loadCoupon(final String type, final String couponValue) {
        request(InvestApi.getPlanCouponDetail(orderId), new HttpCallback<CashbackModel>() {

            @Override
            public void onSuccess(CashbackModel res) {

                if (null == res) {
                    hideViews(new int[]{R.id.planDetailCouponTv});
                } else {

                    if ("1".equals(type)) {
                        if (res.cashbackAmount > 0) {
                            setText(R.id.planDetailCouponTv, "已使用返现券:返现" + AmountFormatter.formatAmount(res.cashbackAmount) + "元");
                            showViews(new int[]{R.id.planDetailCouponTv});
                        } else {
                            hideViews(new int[]{R.id.planDetailCouponTv});
                        }
                    } else if ("0".equals(type)) {
                        // couponValue arrives as text and is parsed here; it is shown as the
                        // percentage in the message.
                        if (AmountFormatter.parseDoubleOrZero(couponValue) > 0 && res.couponInterest > 0) {
                            setText(R.id.planDetailCouponTv,
                                    "卡券加息" + AmountFormatter.formatAmount(couponValue) + "%，收益总额约" + AmountFormatter.formatAmount(res.couponInterest) + "元");
                            showViews(new int[]{R.id.planDetailCouponTv});
                        } else {
                            hideViews(new int[]{R.id.planDetailCouponTv});
                        }
                    }
                }

            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {

            }
        });

    }

    /**
     * Row holder that keeps the bound LoanItem in itemView's tag, so the shared click handler can
     * find it.
     */
    class PlanItemHolder extends BaseViewHolder {

        public PlanItemHolder(final View itemView) {
            super(itemView);
            // One listener serves the three tappable areas and dispatches on the view id.
            setClickListeners(v -> {
                onItemClick(itemView, v);
            }, new int[]{R.id.planDetailItemRules, R.id.planDetailItemBillDetail, R.id.planDetailItemView});
        }

        private void onItemClick(View itemView, View v) {
            // A row that was never bound has no tag, so taps on it are ignored.
            if (itemView.getTag() != null) {
                int id = v.getId();
                CouponLoanPageModel.LoanItem item = (CouponLoanPageModel.LoanItem) itemView.getTag();
                if (R.id.planDetailItemRules == id) {
                    // Each link is followed only when its URL is non-empty; otherwise the tap does
                    // nothing.
                    if (!TextUtils.isEmpty(item.agreementUrl)) {
                        Router.from(getActivity()).to(item.agreementUrl);
                    }
                } else if (R.id.planDetailItemBillDetail == id) {
                    if (!TextUtils.isEmpty(item.billDetailUrl)) {
                        Router.from(getActivity()).to(item.billDetailUrl);
                    }
                } else if (R.id.planDetailItemView == id) {
                    if (!TextUtils.isEmpty(item.loanDetailUrl)) {
                        Router.from(getActivity()).to(item.loanDetailUrl);
                    }
                }
            }
        }

        public void bind(CouponLoanPageModel.LoanItem item) {

            itemView.setTag(item);

            setText(R.id.planDetailItemTitle, item.loanInfoTitle);
            setText(R.id.planDetailItemStatus, item.repayStatusName);
            setText(R.id.planDetailItemAmount, AmountFormatter.formatAmount(item.principal));
            // Concatenating with an empty string turns the numeric term into text.
            setText(R.id.planDetailItemTerm, "" + item.loanTerm);
            setText(R.id.planDetailItemRepay, AmountFormatter.formatAmount(item.repayAmount));
            // A repayDate of 0 leaves only the unit; any other value is formatted as yyyy-MM-dd.
            setText(R.id.planDetailItemRepayUnit, "元  " + (item.repayDate == 0 ? "" : dateFormat.format(item.repayDate)));
        }

    }

    /**
     * One item row per entry in list, followed by a single footer row.
     */
    class PlanAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {

        private static final int VIEW_TYPE_ITEM = 1;
        /**
         * The footer type is 2, one above the item type.
         */
        private static final int VIEW_TYPE_BOTTOM = 1 + VIEW_TYPE_ITEM;

        private BaseViewHolder mBottomHolder;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the list are the footer: with n items, position n is the footer.
            if (position < list.size()) {
                return VIEW_TYPE_ITEM;
            }
            return VIEW_TYPE_BOTTOM;
        }

        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            if (VIEW_TYPE_ITEM == viewType) {
                return new PlanItemHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.finance_bjcg_adapter_investrecords_plan_detail_item, parent, false));
            } else {
                // The footer holder is created once and reused
                if (mBottomHolder == null) {
                    mBottomHolder = new BaseViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.finance_bjcg_adapter_investrecords_plan_detail_item_bottom, parent, false));
                }
                return mBottomHolder;
            }
        }

        @SuppressWarnings("unchecked")
        public void bindHolder(BaseViewHolder holder, int position) {
            // The footer position has nothing to bind.
            if (position < list.size()) {
                ((PlanItemHolder) holder).bind(list.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // An empty list yields no rows at all, so the footer appears only alongside data; for
            // example, 3 items give 4 rows.
            return list == null || list.size() == 0 ? 0 : list.size() + 1;
        }
    }

    /**
     * Reads title, orderId and isEnd from the route URL's query; getQueryParameter returns null
     * for any missing parameter. Afterwards a forwarding BridgeActivity is finished.
     */
    public static void start(Router router) {
        Uri uri = Uri.parse(router.getUrl());
        FragmentHostActivity.launch(router.getContext(), newInstance(uri.getQueryParameter(TITLE_ARG),
                uri.getQueryParameter(ORDER_ID_ARG), uri.getQueryParameter(IS_END_ARG)));
        if (router.getContext() instanceof BridgeActivity) {
            ((Activity) router.getContext()).finish();
        }
    }
}

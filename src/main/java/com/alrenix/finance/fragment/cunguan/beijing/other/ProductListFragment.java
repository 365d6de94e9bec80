/*
 * Shows a paged list of loans for one detail page, with the row layout, header labels, date
 * pattern and endpoint all chosen by the itemType argument ("plan" or anything else). newInstance
 * stores the type and id in the arguments, and initViews reads them back, builds the RecyclerView,
 * load-more hook and loading overlay, and creates only the list that matches the type. Each
 * onResume scrolls to the top and requests page 1. Later pages come through the load-more
 * callback, and the loading flag keeps one request in flight at a time. Row and top-view clicks go
 * to the shared listener, and row clicks then route to a loan detail page.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.LoanListPage;
import com.alrenix.finance.api.model.LoanProductPage2;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 产品列表
 */
public class ProductListFragment extends FingerprintUnlockPage {
    /**
     * Bundle keys written by newInstance and read back in initViews.
     */
    public final static String ARG_ITEM_TYPE = "itemType";
    public final static String ARG_ITEM_ID = "itemId";
    private String itemType;
    private String itemId;
    /**
     * Last page index reported by the server, not the index requested; load-more asks for this
     * value plus one.
     */
    private int page = 1;
    private int pageSize = 10;
    private SimpleDateFormat dateFormat;
    /**
     * Set before each request and cleared in both success and failure, so calls made while a
     * request is pending are dropped rather than queued.
     */
    private boolean loading = false;

    private RecyclerView recyclerView;
    /**
     * Only one of these two lists is created in initViews, depending on itemType; the other stays
     * null, which is why getItemCount guards against null.
     */
    private ArrayList<LoanProductPage2.LoanProductItem> products;
    private ArrayList<LoanListPage.LoanItem> plans;
    private LoadMoreAdapter loadMoreListener;
    private LoadingViewHelper loadingHelper;
    /**
     * Called directly by the root click handler and by both row click handlers, so setListener
     * must be called before any click can arrive.
     */
    private BjcgDetailBaseFragment.FrgClickListener listener;

    /**
     * The type and id go into the fragment arguments so they are restored with the fragment;
     * initViews reads them back.
     */
    public static ProductListFragment newInstance(String itemType, String itemId) {
        ProductListFragment fragment = new ProductListFragment();

        Bundle arguments = new Bundle();
        arguments.putString(ARG_ITEM_TYPE, itemType);
        arguments.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(BjcgDetailBaseFragment.FrgClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept and returned again when the view is recreated, so initViews
        // runs only once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_second_invest_txpro, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so returning to this page refreshes the list from the
        // start.
        loadData();
    }

    private void dispatchCallback(View v) {
        listener.onTopSelected();

    }

    @Override
    protected void initViews(View view) {
        // The whole root view forwards clicks to the listener's onTopSelected.
        setClickListeners(v -> dispatchCallback(v), rootView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // The arguments must be read before the type checks below; without them itemType stays
        // null and the non-plan branch is used.
        if (getArguments() != null) {
            itemId = getArguments().getString(ARG_ITEM_ID);
            itemType = getArguments().getString(ARG_ITEM_TYPE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The adapter checks itemType on every call, so it only works after the type is set and
        // its list is created further down in this method.
        recyclerView.setAdapter(new ProductAdapter<>());

        // When the load-more footer appears, the next page after the last confirmed one is
        // requested; it is ignored if a request is still pending.
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View view) {
                int tempPage = page + 1;
                loadPage(tempPage);
            }
        };

        // Retry from the error view restarts at page 1 rather than repeating the failed page.
        loadingHelper = LoadingViewHelper.attach(findView(R.id.frg_main_toinvest_tplusx_detail_products_loadingView), new RetryAction() {
            @Override
            public void execute() {
                loadData();
            }
        });
        loadingHelper.showLoading();
        // Plan mode shows its own header and date-only rows; the other mode relabels the shared
        // header columns and formats dates with time of day.
        if ("plan".equals(itemType)) {
            showViews(R.id.detailPlanProTopView);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            plans = new ArrayList<>();
        } else {
            showViews(R.id.detailTxProTopView);
            setText(R.id.title, "债权名称");
            setText(R.id.amount, "借款金额");
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            products = new ArrayList<>();
        }
    }

    private void loadData() {
        // The list returns to the top before page 1 is requested, so a refresh does not leave the
        // user scrolled into rows that are about to be replaced.
        recyclerView.getLayoutManager().scrollToPosition(0);
        loadPage(1);
    }

    /**
     * The parameter shadows the page field; the field is only updated from the server's pageIndex
     * once a response arrives.
     */
    private void loadPage(int page) {
        if (loading) {
            return;
        }
        loading = true;
        if ("plan".equals(itemType)) {
            // This plan endpoint takes the id first, while the non-plan endpoint takes it last.
            Observable<LoanListPage> request = InvestApi.getBjcgPlanDetailProductsList(itemId, page, pageSize);
            request(request, new HttpCallback<LoanListPage>() {

                @Override
                public void onSuccess(LoanListPage loanProductList) {
                    ProductListFragment.this.loading = false;
                    // A null response, a null list or an empty list counts as no data.
                    if (loanProductList != null && loanProductList.loanList != null && loanProductList.loanList.size() != 0) {
                        loadingHelper.hide();
                        showViews(R.id.detailSecondPlanContentView);
                        hideViews(R.id.detailSecondPlanEmptyView);
                        // Page 1 clears earlier rows so a refresh replaces the list, and later
                        // pages are appended.
                        ProductListFragment.this.page = loanProductList.pageInfo.pageIndex;
                        if (ProductListFragment.this.page == 1) {
                            plans.clear();
                        }
                        plans.addAll(loanProductList.loanList);
                        loadMoreListener.reset();
                        loadMoreListener.notifyDataSetChanged();
                        // Load-more stays on while fewer rows are held than the server total; with
                        // total 25 and pageSize 10, it is on after 10 and 20 rows and off after
                        // 25.
                        loadMoreListener.setLoadMoreEnabled(plans.size() < loanProductList.pageInfo.total);
                    } else {
                        loadingHelper.hide();
                        hideViews(R.id.detailSecondPlanContentView);
                        showViews(R.id.detailSecondPlanEmptyView);
                    }
                }

                @Override
                public void onFailure(ServerResultCode error, String message) {
                    ProductListFragment.this.loading = false;
                    loadingHelper.showError(error, message);
                }
            });
        } else {
            Observable<LoanProductPage2> request = InvestApi.getBjcgInvestTxProductsList(page, pageSize, itemId);
            request(request, new HttpCallback<LoanProductPage2>() {

                @Override
                public void onSuccess(LoanProductPage2 loanProductList) {
                    ProductListFragment.this.loading = false;
                    if (loanProductList != null && loanProductList.list != null && loanProductList.list.size() != 0) {
                        loadingHelper.hide();
                        // Same paging rule as the plan branch, but there is no separate empty view
                        // here.
                        ProductListFragment.this.page = loanProductList.pageInfo.pageIndex;
                        if (ProductListFragment.this.page == 1) {
                            products.clear();
                        }
                        products.addAll(loanProductList.list);
                        loadMoreListener.reset();
                        loadMoreListener.notifyDataSetChanged();
                        loadMoreListener.setLoadMoreEnabled(products.size() < loanProductList.pageInfo.total);
                    } else {
                        // In this mode an empty result is shown through the loading overlay's
                        // no-data state instead.
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    }
                }

                @Override
                public void onFailure(ServerResultCode error, String message) {
                    ProductListFragment.this.loading = false;
                    loadingHelper.showError(error, message);
                }
            });
        }
    }

    /**
     * Chooses holder type, binding and count from itemType on each call, so it has to agree with
     * whichever list initViews created.
     */
    class ProductAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }


        public BaseViewHolder createItemView(ViewGroup parent, int viewType) {
            // Plan rows and other rows use different layouts and holders; bindItemView casts using
            // the same test, so both must stay in step.
            if ("plan".equals(itemType)) {
                return new PlanViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_toinvest_tplusx_detail_products_plan, parent, false));
            } else {
                return new ProductViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_toinvest_tplusx_detail_products, parent, false));
            }
        }

        public void bindItemView(BaseViewHolder holder, int position) {
            if ("plan".equals(itemType)) {
                PlanViewHolder vh = (PlanViewHolder) holder;
                vh.bindData(position);
            } else {
                ProductViewHolder vh = (ProductViewHolder) holder;
                vh.bindData(position);
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero until the matching list exists.
            if ("plan".equals(itemType))
                return plans != null ? plans.size() : 0;
            else
                return products != null ? products.size() : 0;
        }
    }

    /**
     * Row for the non-plan mode: title, stop date and share amount, with the bound item stored as
     * the row's tag for the click handler.
     */
    class ProductViewHolder extends BaseViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView moneyView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.toinvest_tplusx_detail_products_name);
            timeView = (TextView) findView(R.id.toinvest_tplusx_detail_products_time);
            moneyView = (TextView) findView(R.id.toinvest_tplusx_detail_products_money);

            // The row is made clickable so the whole item accepts taps.
            itemView.setClickable(true);
            setClickListeners(v -> onItemClick(v), itemView);
        }

        /**
         * Notifies the listener first, then reads the item from the tag set in bindData and opens
         * the detail URL built from its id.
         */
        private void onItemClick(View v) {
            listener.onTopSelected();
            LoanProductPage2.LoanProductItem loanProduct = (LoanProductPage2.LoanProductItem) v.getTag();
            Router.from(getActivity()).to("https://finance.example/app/product/sanbiao/" + loanProduct.id);
        }

        /**
         * The tag is replaced on every bind, so a recycled row always opens the item it currently
         * shows.
         */
        public void bindData(int position) {
            LoanProductPage2.LoanProductItem item = products.get(position);
            itemView.setTag(item);

            setText(nameView, item.loanTitle);
            setText(timeView, dateFormat.format(item.stopDate));
            setText(moneyView, AmountFormatter.formatAmount(item.loanShare));
        }
    }

    /**
     * Row for plan mode: title, type text, stop date and an amount that switches to ten-thousand
     * units for large values.
     */
    class PlanViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView nameView;
        private TextView amountView;
        private TextView dateView;

        public PlanViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.detailPlanProTitle);
            nameView = (TextView) findView(R.id.detailPlanProName);
            amountView = (TextView) findView(R.id.detailPlanProAmount);
            dateView = (TextView) findView(R.id.detailPlanProDate);

            setClickListeners(v -> onItemClick(v), itemView);
        }

        /**
         * Skips the click if nothing has been bound yet; otherwise notifies the listener and
         * routes by the loan's info id.
         */
        private void onItemClick(View v) {
            if (v.getTag() != null) {
                listener.onTopSelected();
                LoanListPage.LoanItem loanProduct = (LoanListPage.LoanItem) v.getTag();
                //按三标打开详情页面
                Router.from(getActivity()).to("alrenix://to_bjcg_invest_detail?type=sanbiao&itemId=" + loanProduct.loanInfoId);
            }
        }

        /**
         * Reads from the plans list, which exists only in plan mode.
         */
        public void bindData(int position) {
            LoanListPage.LoanItem item = plans.get(position);
            itemView.setTag(item);
            setText(titleView, item.loanInfoTitle);
            setText(nameView, item.loanTypeStr);
            setText(dateView, dateFormat.format(item.loanStopDate));

            setText(titleView, item.loanInfoTitle);
            // Amounts strictly above 10000 are divided by 10000 and suffixed; 25000 becomes the
            // formatted 2.5 plus the suffix, while exactly 10000 stays in full units.
            if (item.loanAmount > 10000d) {
                setText(amountView, AmountFormatter.formatAmount(item.loanAmount / 10000d) + "万");
            } else {
                setText(amountView, AmountFormatter.formatAmount(item.loanAmount));
            }
        }
    }
}

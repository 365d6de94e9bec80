/*
 * Shows a paged list under a header row, holding either the loan products behind an item or the
 * investment records on it, chosen by the page-type argument. onCreateView reads the item id, page
 * type and loan-info type once, then wires a RecyclerView adapter and a load-more helper.
 * onResume, the visibility hint and the retry action each reload page 1. loadProducts and
 * loadRecords share the requesting flag, so a call made while another request is in flight is
 * dropped. Each success takes the page number from the response, clears the list when page 1
 * arrives, appends the rows and updates the has-more state. On an empty or failed response, the
 * loading helper shows an error and a static column header, catalogView, is labelled by
 * updateTitles. Tapping a product row opens that product's URL through the router.
 */
package com.alrenix.lawapp.module.finance.fragment.invest.invest.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.fragment.BaseFragment;
import com.alrenix.lawapp.model.BidRecord;
import com.alrenix.lawapp.model.BidRecordPage;
import com.alrenix.lawapp.model.ProductListItem;
import com.alrenix.lawapp.model.ProductListPage;
import com.alrenix.lawapp.module.finance.invest.ConstituteListApi;
import com.alrenix.lawapp.module.finance.invest.InvestRecordApi;
import com.alrenix.lawapp.widget.LoadMoreAdapter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Any page type other than "products" is treated as investment records by the loaders, the adapter
 * and the holders.
 */
public class InvestRecordListFragment extends BaseFragment {
    public static final String ITEM_ID = "itemId";
    public static final String PAGE_TYPE = "pageType";
    public static final String ITEM_TYPE = "itemType";
    public static final String LOANINFO_TYPE = "loaninfoType";
    public static final String TYPE_PRODUCTS = "products";
    public static final String TYPE_INVEST_RECORDS = "investRecords";

    private RecyclerView recyclerView;
    private View catalogView;
    private TextView titleView, amountView;
    private View loadingView;

    private String itemId;
    private String pageType;
    private String loaninfoType;
    private ArrayList<ProductListItem> productList;
    private ArrayList<BidRecord> recordList;

    private LoadingViewHelper loadingHelper;
    private LoadMoreAdapter loadMoreListener;
    private InvestDetailBaseFragment.DetailFrgListener callback;

    /**
     * pageNum holds the last page number confirmed by the server; load-more asks for pageNum + 1.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean loadingMore = false;
    /**
     * Set before each request and cleared in both callbacks; it stops the loaders and load-more
     * from sending overlapping requests.
     */
    private boolean requesting = false;

    /**
     * The argument named type is stored as PAGE_TYPE and the one named pageType as LOANINFO_TYPE.
     * ITEM_TYPE is not set, so record headers use the amount label rather than the share label.
     */
    public static InvestRecordListFragment newInstance(String id, String type,String pageType) {
        InvestRecordListFragment fragment = new InvestRecordListFragment();

        Bundle bundle = new Bundle();
        bundle.putString(PAGE_TYPE, type);
        bundle.putString(LOANINFO_TYPE, pageType);
        bundle.putString(ITEM_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This also stores ITEM_TYPE; a value of "1" switches the investment-record headers to the
     * share label.
     */
    public static InvestRecordListFragment newInstanceWithType(String type, String typeProducts, String loaninfoType, String id) {
        InvestRecordListFragment fragment = new InvestRecordListFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ITEM_TYPE, type);
        bundle.putString(PAGE_TYPE, typeProducts);
        bundle.putString(LOANINFO_TYPE, loaninfoType);
        bundle.putString(ITEM_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setCallback(InvestDetailBaseFragment.DetailFrgListener callback) {
        this.callback = callback;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Guarding on isResumed ensures onCreateView has already created loadMoreListener and
        // recyclerView, which refreshData uses.
        if (isVisibleToUser && isResumed()) {
            refreshData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_main_newtoinvest_tplusx_detail_products, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onReset();
                }
            });

            recyclerView = findView(R.id.recyclerView);
            catalogView = findView(R.id.catalog);
            titleView = findView(R.id.title);
            amountView = findView(R.id.amount);

            loadingView = findView(R.id.frg_main_toinvest_tplusx_detail_products_loadingView);

            if (getArguments() != null) {
                pageType = getArguments().getString(PAGE_TYPE);
                // Empty strings are skipped, so itemId and loaninfoType stay null and are passed
                // to the API calls as null.
                if (!TextUtils.isEmpty(getArguments().getString(LOANINFO_TYPE))) {
                    loaninfoType = getArguments().getString(LOANINFO_TYPE);
                }
                if (!TextUtils.isEmpty(getArguments().getString(ITEM_ID))) {
                    itemId = getArguments().getString(ITEM_ID);
                }
            }
            // Both lists must exist before the adapter is attached, because getItemCount reads
            // them.
            productList = new ArrayList<>();
            recordList = new ArrayList<>();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            //加载下一页的回调
            loadMoreListener = new LoadMoreAdapter(recyclerView) {
                @Override
                public void onLoadMore(View loadMoreView) {
                    if (!requesting) {
                        if ("products".equals(pageType)) {
                            loadProducts(pageNum + 1);
                        } else {
                            loadRecords(pageNum + 1);
                        }
                    }
                }
            };
            //重载的回调
            loadingHelper = LoadingViewHelper.attach(loadingView, new RetryAction() {
                @Override
                public void execute() {
                    refreshData();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadingHelper.showLoading();
        // It reloads from page 1, so the list that is still there is replaced by the first page.
        if ("products".equals(pageType)) {
            loadProducts(1);
        } else {
            loadRecords(1);
        }
    }

    private void refreshData() {
        // Clearing requesting lets this page-1 request go out even if an earlier request has not
        // yet returned.
        pageNum = 1;
        loadMoreListener.notifyDataSetChanged();
        loadingMore = false;
        requesting = false;
        if ("products".equals(pageType)) {
            loadProducts(pageNum);
            // This scrolls to the top as soon as the request is sent, before any new rows arrive.
            recyclerView.getLayoutManager().scrollToPosition(0);
        } else {
            loadRecords(pageNum);
            recyclerView.getLayoutManager().scrollToPosition(0);
        }

    }


    private void loadProducts(int pn) {
        // A call made while a request is pending is dropped, not queued; for example, onResume's
        // page-1 load is skipped if a load-more request is still running.
        if (requesting) {
            return;
        }
        requesting = true; //请求
        //分页列表中的数据的请求
        ConstituteListApi.getConstituteList(pn, pageSize, itemId, loaninfoType, new HttpCallback<ProductListPage>() {
            @Override
            public void onSuccess(ProductListPage data) {
                requesting = false;
                catalogView.setVisibility(View.GONE);

                // An empty page shows the no-data error even during load-more, and rows already in
                // productList are left in place.
                if (data == null || data.getDetails() == null || data.getDetails().size() == 0) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    catalogView.setVisibility(View.VISIBLE);
                    updateTitles();
                }else {
                    catalogView.setVisibility(View.GONE);
                    loadingHelper.hide();
                    //取页码数
                    pageNum = data.getCurrentPage();
                    // Only a first page clears the list. For example, with pages 1 and 2 loaded
                    // (20 rows), a reload of page 1 leaves 10 rows, while page 3 would append to
                    // 30.
                    if (!loadingMore && productList != null && pageNum == 1) {
                        productList.clear();
                    }
                    productList.addAll(data.getDetails());
                    loadMoreListener.notifyDataSetChanged();
                    // More pages remain while the current page differs from the total; current 3
                    // of total 3 turns load-more off.
                    loadMoreListener.setHasMore(pageNum != data.getTotalPage());
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                requesting = false;
                catalogView.setVisibility(View.VISIBLE);
                updateTitles();
                // pageNum stays at the last page that loaded, because the load paths here pass pn
                // without changing pageNum, so the next load-more retries the failed page.
                loadingHelper.showError(code, message);
            }
        });
    }


    //同样的分页显示
    private void loadRecords(int pn) {

        if (requesting) {
            return;
        }
        requesting = true; //请求
        // This call takes loaninfoType before itemId, the reverse of the order used by
        // getConstituteList.
        InvestRecordApi.getInvestRecords(pn, pageSize, loaninfoType, itemId, new HttpCallback<BidRecordPage>() {
            @Override
            public void onSuccess(BidRecordPage data) {
                requesting = false;
                if (data == null || data.getDetails() == null || data.getDetails().size() == 0) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    catalogView.setVisibility(View.VISIBLE);
                    updateTitles();

                } else {
                    catalogView.setVisibility(View.GONE);
                    loadingHelper.hide();

                    // This follows the same paging and clearing rules as loadProducts, applied to
                    // recordList.
                    pageNum = data.getCurrentPage();
                    if (!loadingMore && recordList != null && pageNum == 1) {
                        recordList.clear();
                    }

                    recordList.addAll(data.getDetails());
                    loadMoreListener.notifyDataSetChanged();
                    loadMoreListener.setHasMore(pageNum != data.getTotalPage());
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                requesting = false;
                catalogView.setVisibility(View.VISIBLE);
                updateTitles();
                loadingHelper.showError(code, message);
            }
        });
    }


    /**
     * Labels the static catalogView header that is shown when the list is empty or fails, using
     * the same rules as HeaderViewHolder.bindHeader. It reads getArguments() directly, so it
     * assumes arguments are present; with an empty PAGE_TYPE the labels are left unchanged.
     */
    private void updateTitles() {
        if (!TextUtils.isEmpty(getArguments().getString(PAGE_TYPE))) {
            if ("products".equals(pageType)) {
                titleView.setText("债权名称");
                amountView.setText("借款金额");
            } else if ("investRecords".equals(pageType)) {
                if ("1".equals(getArguments().getString(ITEM_TYPE))) {
                    titleView.setText("出借人");
                    amountView.setText("出借份额");
                } else {
                    titleView.setText("出借人");
                    amountView.setText("出借金额");
                }
            }
        }
    }

    /**
     * Position 0 is always the header, and data item i sits at position i + 1, so the header still
     * shows when the list is empty.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_adapter_main_toinvest_tplusx_header_detail_products, parent, false);
                return new HeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_adapter_main_toinvest_tplusx_detail_products, parent, false);
                return new ProductViewHolder(view);
            }
        }

        // This maps adapter positions to list indexes; for example, position 3 binds list index 2.
        public void bindItem(BaseViewHolder holder, int position) {
            if (position == 0) {
                ((HeaderViewHolder) holder).bindHeader();
            } else {
                ((ProductViewHolder) holder).bind(position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // The header row is counted on top of the selected list, so an empty list gives a
            // count of 1.
            if ("products".equals(pageType)) {
                return productList.size() + 1;
            } else {
                return recordList.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_ITEM;
        }
    };



    class HeaderViewHolder extends BaseViewHolder {
        private TextView titleView, amountView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = findView(R.id.header_title);
            amountView = findView(R.id.header_amount);
        }

        public void bindHeader() {
            // The header labels follow the same rules as updateTitles: product columns, or record
            // columns with a share or amount label depending on ITEM_TYPE.
            if (!TextUtils.isEmpty(getArguments().getString(PAGE_TYPE))) {
                if ("products".equals(pageType)) {
                    titleView.setText("债权名称");
                    amountView.setText("借款金额");
                } else if ("investRecords".equals(pageType)) {
                    if ("1".equals(getArguments().getString(ITEM_TYPE))) {
                        titleView.setText("出借人");
                        amountView.setText("出借份额");
                    } else {
                        titleView.setText("出借人");
                        amountView.setText("出借金额");
                    }
                }
            }
        }
    }

    class ProductViewHolder extends BaseViewHolder {
        private TextView nameView, timeView, moneyView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            nameView = findView(R.id.toinvest_tplusx_detail_products_name);
            timeView = findView(R.id.toinvest_tplusx_detail_products_time);
            moneyView = findView(R.id.toinvest_tplusx_detail_products_money);

            // Whether rows are clickable is decided when the holder is created; pageType is fixed
            // once onCreateView has run, so a holder never needs to switch modes.
            if ("products".equals(pageType)) {
                itemView.setClickable(true);
                itemView.setOnClickListener(itemClickListener);
            } else {
                itemView.setClickable(false);
            }
        }

        public void bind(int position) {
            if ("products".equals(pageType)) {
                ProductListItem item = productList.get(position);
                // The item is stored in the tag so that the shared itemClickListener can recover
                // which product was tapped.
                itemView.setTag(item);
                nameView.setText(item.getItemTitle());
                timeView.setText(item.getItemStopDate());
                // The amount string is parsed as a double and formatted through the double_format
                // resource; a null or non-numeric amount throws here.
                moneyView.setText(String.format(getActivity().getString(R.string.double_format),
                        Double.parseDouble(item.getItemAmount())));
            } else {
                BidRecord record = recordList.get(position);
                itemView.setTag(record);
                nameView.setText(record.getUserName());
                timeView.setText(record.getPayTime());
                // The record amount is shown exactly as received, with no numeric formatting.
                moneyView.setText(record.getInvestMoney());
            }
        }
    }

    //点击转到债权借款人所对应的详情页面
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onReset();

            // Only product rows get this listener, so the tag is always a ProductListItem.
            ProductListItem item = (ProductListItem) v.getTag();
            // The one-argument URLEncoder.encode encodes the title with the platform default
            // charset before it is passed as the toolbarTitle parameter.
            Router.from(getActivity()).setParams("toolbarTitle", URLEncoder.encode(item.getItemTitle())).to(item.getItemUrl());
        }
    };
}

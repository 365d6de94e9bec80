/*
 * Shows the product tab as one RecyclerView built from three product lists plus a newbee card, in
 * this order: equity rows, an ic title and its rows, a ux title and its rows, then the newbee row
 * last. loadProducts and loadNewbee fetch separately, each guarded by its own loading flag; a
 * product list is replaced only when the server sends a non-empty one, and the newbee response
 * rebinds only the last row. Positions come from equityCount, icCount and uxCount in
 * getItemViewType, bindHolder, getItemCount and the newbee notify call, so all four have to change
 * together if the row order changes. A refresh runs on resume while the tab is visible, and when
 * the tab becomes visible while resumed.
 */
package com.alrenix.finance.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceHomeApi;
import com.alrenix.finance.api.model.FinanceProductModel;
import com.alrenix.finance.api.model.InvestProduct;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.NumberUtils;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.router.Router;

import java.util.ArrayList;

// 投资页上的产品列表tab
public class ProductListFragment extends FingerprintUnlockPage implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * These start empty so every count is 0 before the first response; a later response with a
     * null or empty list keeps the previous items instead of clearing them.
     */
    private ArrayList<FinanceProductModel.ProductList.ProductItem>
            equityItems = new ArrayList<>(), icItems = new ArrayList<>(),
            uxItems = new ArrayList<>();
    /**
     * Null until the newbee request succeeds; the newbee row's bind returns early while it is
     * null.
     */
    private InvestProduct newbeeInfo;
    private boolean loadingProducts = false, loadingNewbee = false;

    /**
     * Each title holder is created once and reused for its position; newbeeHolder is the most
     * recent newbee holder made.
     */
    private ProductTitleHolder icTitleHolder, uxTitleHolder;
    private NewbeeHolder newbeeHolder;

    public static ProductListFragment newInstance() {
        return new ProductListFragment();
    }

    @Nullable @Override public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_root_recyclerview, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Nothing is requested here; the first fetch comes from onResume or setUserVisibleHint.
     */
    @Override protected void initViews(View rootView) {
        recyclerView = findView(R.id.financeRecommendRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ProductAdapter());
        recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

        refreshLayout = findView(R.id.financeRecommendRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(true);
        // The spinner is switched off after 2.5 s; neither request callback clears it.
        refreshLayout.postDelayed(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
    }

    @Override public void onResume() {
        super.onResume();
        // There is no loading check here; loadProducts and loadNewbee each skip themselves while
        // their own request is pending.
        if (getUserVisibleHint()) onRefresh();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser) onRefresh();
    }

    @Override public void onRefresh() {
        // The two requests run independently, so either part of the list can update without the
        // other.
        loadProducts();
        loadNewbee();
        refreshLayout.postDelayed(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
    }

    private void loadProducts() {
        if (loadingProducts) return;
        loadingProducts = true;
        request(FinanceHomeApi.getProListInfo(), new HttpCallback<FinanceProductModel>() {
            @Override public void onSuccess(FinanceProductModel t) {
                loadingProducts = false;
                // A null response or list leaves the old data and does not post the event below.
                if (null == t || null == t.list) return;
                // Each section is replaced only by a non-empty list, so one section's empty
                // response keeps the items it showed before.
                if (t.list.equityList != null && t.list.equityList.size() > 0) {
                    equityItems = t.list.equityList;
                }
                if (t.list.icList != null && t.list.icList.size() > 0) {
                    icItems = t.list.icList;
                }
                if (t.list.uxList != null && t.list.uxList.size() > 0) {
                    uxItems = t.list.uxList;
                }
                // A full rebind, because every position after the equity rows can shift when any
                // list changes size.
                recyclerView.getAdapter().notifyDataSetChanged();
                // Posts event 1001 with whether count is positive, tagged "2".
                EventBus.getDefault().post(1001, t.count>0, "2");

            }
            @Override public void onFailure(ServerResultCode ret, String message) {
                loadingProducts = false;
            }
        });
    }

    private void loadNewbee() {
        if (loadingNewbee) return;
        loadingNewbee = true;
        request(FinanceHomeApi.getNewbeeInfo(), new HttpCallback<InvestProduct>() {
            @Override public void onSuccess(InvestProduct t) {
                loadingNewbee = false;
                // A null response keeps the previous newbeeInfo.
                if (null == t) return;
                newbeeInfo = t;
                // The index of the newbee row, one past the last ux item: 2 equity, 3 ic and 4 ux
                // items give 2+1+3+1+4 = 11, the last of 12 rows.
                recyclerView.getAdapter().notifyItemChanged(equityCount() + 1 + icCount() + 1 + uxCount());
            }
            @Override public void onFailure(ServerResultCode ret, String message) {
                loadingNewbee = false;
            }
        });
    }
    /**
     * Sizes that treat a null list as empty, used by every position calculation.
     */
    private int equityCount() {
        return equityItems == null ? 0 : equityItems.size();
    }
    private int icCount() {
        return icItems == null ? 0 : icItems.size();
    }
    private int uxCount() {
        return uxItems == null ? 0 : uxItems.size();
    }

    /**
     * Both section titles use one layout; bindTitle picks the text or hides the row.
     */
    class ProductTitleHolder extends BaseViewHolder {
        private TextView titleText = findView(R.id.financialProIcUxTitleTv);
        private TextView subtitleText = findView(R.id.financialProIcUxSubTitleTv);

        public ProductTitleHolder(View itemView) {
            super(itemView);
        }

        /**
         * "3" is the ic section and any other value the ux section; when that list is empty the
         * row is GONE but still takes up its adapter position.
         */
        public void bindTitle(String type) {
            if ("3".equals(type)) {
                if (icCount() == 0){
                    itemView.setVisibility(View.GONE);
                }else{
                    titleText.setText("i存系列");
                    subtitleText.setText("· 短期选择 当日计息");
                    itemView.setVisibility(View.VISIBLE);
                }
            } else {
                if(uxCount()==0){
                    itemView.setVisibility(View.GONE);
                }else{
                    titleText.setText("u选系列");
                    subtitleText.setText("· 长期选择 60天可转让");
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    class EquityHolder extends BaseViewHolder {
        private View soldOutView = findView(R.id.financialProEqSoldOut);
        private View addRateView = findView(R.id.financialProEqAddRateView);
        private TextView rateText = findView(R.id.financialProRateTv);
        private TextView addRateText = findView(R.id.financialProEqAddRateTv);
        private TextView descText = findView(R.id.financialProEqDes1Tv);

        public EquityHolder(View itemView) {
            super(itemView);
        }

        public void bindItem(int index) {
            final FinanceProductModel.ProductList.ProductItem item = equityItems.get(index);
            // Only a balance of exactly 0.0 marks the row as selected and sold out, with 0.00元
            // shown.
            if (0.0 == item.balance) {
                itemView.setSelected(true);
                soldOutView.setVisibility(View.VISIBLE);
                descText.setText("0.00元");
            } else {
                itemView.setSelected(false);
                soldOutView.setVisibility(View.GONE);
                descText.setText(NumberUtils.formatDouble(item.balance) + "元");
            }
            // Without an add-rate the extra-rate view is hidden.
            if (TextUtils.isEmpty(item.addRate)) {
                addRateText.setText("%");
                addRateView.setVisibility(View.GONE);
            } else {
                addRateText.setText("+" + NumberUtils.formatStringValue(item.addRate) + "%");
                addRateView.setVisibility(View.VISIBLE);
            }
            rateText.setText(NumberUtils.formatStringValue(item.rate));
            // The listener is set again on each bind so a reused view routes to its current item's
            // url; an empty url does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (item == null ||TextUtils.isEmpty(item.url)) return;
                    Router.from(getActivity()).to(item.url);
                }
            });
        }
    }

    class ProductItemHolder extends BaseViewHolder {
        private TextView rateText = findView(R.id.financialProItemRateTv);
        private View percentView = findView(R.id.financialProItemPercentView);
        private TextView addRateText = findView(R.id.financialProItemAddRateTv);
        private TextView termText = findView(R.id.financialProItemTermTv);
        private TextView balanceText = findView(R.id.financialProItemBalanceTv);
        private View soldOutView = findView(R.id.financialProItemSoldoutImg);

        public ProductItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * "3" reads from icItems and any other value from uxItems; itemIndex is the position
         * within that list, not the adapter position.
         */
        public void bindItem(String type, int itemIndex) {
            final FinanceProductModel.ProductList.ProductItem item;
            if ("3".equals(type)) {
                item = icItems.get(itemIndex);
            } else {
                item = uxItems.get(itemIndex);
            }
            // A zero or negative balance shows sold out; from 10000 up the balance is shown in 万
            // (25000 gives formatDouble(2.5) + "万"), and below that in 元.
            if (0.0 >= item.balance) {
                soldOutView.setVisibility(View.VISIBLE);
                itemView.setSelected(true);
                balanceText.setText("0.00元");
            } else {
                soldOutView.setVisibility(View.GONE);
                itemView.setSelected(false);
                if (item.balance >= 10000) {
                    balanceText.setText(NumberUtils.formatDouble(item.balance / 10000) + "万");
                } else {
                    balanceText.setText(NumberUtils.formatDouble(item.balance) + "元");
                }
            }
            // Either the add-rate text or the plain percent view is shown, never both.
            if (TextUtils.isEmpty(item.addRate)) {
                addRateText.setVisibility(View.GONE);
                percentView.setVisibility(View.VISIBLE);
            } else {
                addRateText.setText("+" + NumberUtils.formatStringValue(item.addRate) + "%");
                addRateText.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.GONE);
            }
            rateText.setText(NumberUtils.formatStringValue(item.rate));
            termText.setText(item.days + "天");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (item == null ||TextUtils.isEmpty(item.url)) return;
                    Router.from(getActivity()).to(item.url);
                }
            });
        }
    }

    class NewbeeHolder extends BaseViewHolder {
        private TextView titleText = findView(R.id.financialNewBeeTitleTv);
        private TextView rateText = findView(R.id.financialNewBeeRateTv);
        private TextView addRateText = findView(R.id.financialNewBeeAddRateTv);

        public NewbeeHolder(View itemView) {
            super(itemView);
        }

        /**
         * While newbeeInfo is null, bind returns right after the hide call on the padding view and
         * changes nothing else; the row is made visible only once data exists.
         */
        public void bind() {
            hide(new View[]{findView(R.id.financialNewBeePaddingView)});
            if (newbeeInfo == null) return;
            itemView.setVisibility(View.VISIBLE);
            titleText.setText(newbeeInfo.title);
            rateText.setText(NumberUtils.formatStringValue(newbeeInfo.rate));
            if (TextUtils.isEmpty(newbeeInfo.addRate)) {
                addRateText.setText("%");
            } else {
                addRateText.setText("+" + NumberUtils.formatStringValue(newbeeInfo.addRate) + "%");
            }
            // The click is set on the cover view, not the whole row, and reads newbeeInfo at click
            // time, so it follows the latest response.
            itemView.findViewById(R.id.financialNewBeeCoverView)
                    .setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (newbeeInfo == null || TextUtils.isEmpty(newbeeInfo.url)) return;
                    Router.from(getActivity()).to(newbeeInfo.url);
                }
            });
        }
    }

    class ProductAdapter extends RecyclerView.Adapter {
        private static final int TYPE_EQUITY = 0, TYPE_IC_TITLE = 1,
                TYPE_UX_TITLE = 2, TYPE_ITEM = 3, TYPE_NEWBEE = 4;

        @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            bindHolder(((BaseViewHolder) h), position);
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return createHolder(parent, type);
        }

        /**
         * With 2 equity, 3 ic and 4 ux items: positions 0–1 are equity, 2 is the ic title, 3–5 are
         * ic items, 6 is the ux title, 7–10 are ux items, and 11 is newbee.
         */
        @Override public int getItemViewType(int position) {
            if (position < equityCount()) {
                return TYPE_EQUITY;
            }
            if (position == equityCount()) {
                return TYPE_IC_TITLE;
            }
            if (position < equityCount()+ 1 + icCount()) {
                return TYPE_ITEM;
            }
            if (position == equityCount() + 1 + icCount()) {
                return TYPE_UX_TITLE;
            }
            if (position < equityCount() + 1 + icCount() + 1 + uxCount()) {
                return TYPE_ITEM;
            }
            return TYPE_NEWBEE;
        }

        /**
         * Title and newbee holders are cached in fields and reused. The newbee holder is replaced
         * while its view is still attached. Equity and list items get a fresh holder each time.
         */
        public BaseViewHolder createHolder(ViewGroup parent, int type) {
            // Each title type returns its one cached holder every time instead of inflating a new
            // view.
            if (TYPE_IC_TITLE == type) {
                if (null == icTitleHolder) {
                    icTitleHolder = new ProductTitleHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.finance_root_product_bjcg_item_title,
                                    recyclerView, false));
                }
                return icTitleHolder;
            }
            if (TYPE_UX_TITLE == type) {
                if (null == uxTitleHolder) {
                    uxTitleHolder = new ProductTitleHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.finance_root_product_bjcg_item_title,
                                    recyclerView, false));
                }
                return uxTitleHolder;
            }
            if (TYPE_NEWBEE == type) {
                // A new newbee holder is made when none exists or the cached one's view still has
                // a parent, so the same view is not handed out twice while it is in the list.
                if (null == newbeeHolder || null != newbeeHolder.itemView.getParent()) {
                    newbeeHolder = new NewbeeHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.finance_root_product_newbee, recyclerView, false));
                }
                return newbeeHolder;
            }
            // Type 0 is TYPE_EQUITY; TYPE_ITEM and any other type get a ProductItemHolder.
            if (type == 0)
                return new EquityHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.finance_root_product_eq, recyclerView, false));
            else
                return new ProductItemHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.finance_root_product_ic_ux_item, recyclerView, false));
        }

        /**
         * Uses the same position ranges as getItemViewType, so each cast matches the holder
         * created for that position; the index within a section subtracts the rows before it, so
         * position 4 with 2 equity items is ic item 4−1−2 = 1.
         */
        public void bindHolder(BaseViewHolder h, int position) {
            if (position < equityCount()) {
                ((EquityHolder) h).bindItem(position);
            } else if (position == equityCount()) {
                ((ProductTitleHolder) h).bindTitle("3");
            } else if (position < equityCount() + icCount() + 1) {
                ((ProductItemHolder) h).bindItem("3", position - 1 - equityCount());
            } else if (position == equityCount() + icCount() + 1) {
                ((ProductTitleHolder) h).bindTitle("4");
            } else if (position < equityCount() + 1 + icCount() + 1 + uxCount()) {
                ((ProductItemHolder) h).bindItem("4", position -1 - equityCount() - icCount() - 1);
            } else {
                ((NewbeeHolder) h).bind();
            }
        }

        /**
         * There are always two title rows and one newbee row on top of the three lists, so an
         * empty tab still has 3 rows.
         */
        @Override public int getItemCount() {
            return equityCount() + 1 + icCount() + 1 + uxCount() + 1;
        }
    }
}

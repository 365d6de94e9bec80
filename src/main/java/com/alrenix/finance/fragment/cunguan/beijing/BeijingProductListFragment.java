/*
 * Shows a list of investable products from getBjcgListInfo, grouped into newbee, uxuan and icun
 * sections in a RecyclerView, with a real-name bar and a law notice bar above it. A refresh is
 * triggered by a pull, by resuming while visible, or by becoming visible while resumed; it reloads
 * the list and the notice count and posts event 1015. loadProductList fills four shared lists that
 * the adapter and every holder read directly, so row positions, types and counts all derive from
 * their current sizes. The bars are driven by events 1016 and 1018 and by the law close button,
 * and because the first row's layout checks bar visibility, those paths rebind row 0.
 */
package com.alrenix.finance.fragment.cunguan.beijing;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.CountSummary;
import com.alrenix.finance.api.model.ProductListResponse;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.NumberUtils;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.router.Router;

import java.util.ArrayList;

/**
 * 北京存管标的Fragment
 */
public class BeijingProductListFragment extends FingerprintUnlockPage implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View authenView;
    private TextView authenText;
    private View lawView;
    private TextView lawText;
    private ImageView lawImage;

    /**
     * Section data read by the adapter: newbeeItems render above the uxuan section and
     * pinnedNewbeeItems below icun. A load that contains newbee products fills exactly one of the
     * two and empties the other.
     */
    private ArrayList<ProductListResponse.ProductInfo> icunItems = new ArrayList<>();
    private ArrayList<ProductListResponse.ProductInfo> uxuanItems = new ArrayList<>();
    private ArrayList<ProductListResponse.ProductInfo> newbeeItems = new ArrayList<>();
    private ArrayList<ProductListResponse.ProductInfo> pinnedNewbeeItems = new ArrayList<>();

    public static BeijingProductListFragment newInstance() {
        return new BeijingProductListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inflated once and reused, so initViews runs only on the first call even if
        // the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_root_recyclerview, container, false);
            rootView.setClickable(true);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.financeRecommendRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.financeRecommendRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ProductAdapter<>());
        recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
        authenView = findView(R.id.listFrgAuthenView);
        authenText = (TextView) findView(R.id.listFrgAuthen);
        lawView = findView(R.id.listFrgLawView);
        lawText = (TextView) findView(R.id.listFrgLawTv);
        lawImage = (ImageView) findView(R.id.listFrgLawImg);
        lawImage.setColorFilter(Color.parseColor("#27a1e5"));
        setClickListeners(this, new View[]{lawImage, authenText});

        refreshLayout.setOnRefreshListener(this);
        // The spinner is shown at once and forced off after 2500 ms whatever the requests return;
        // none of the callbacks here stop it.
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bracket the handlers for actions 1016
        // and 1018.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh runs only when the page is both resumed and visible: this covers resuming while
        // visible, and setUserVisibleHint below covers becoming visible while already resumed.
        if (getUserVisibleHint()) onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) onRefresh();
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // Avoids restarting the indicator if a pull gesture already set it; each call schedules
        // another 2500 ms stop.
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);
        loadProductList();
        loadNoticeStatus();
        EventBus.getDefault().post(1015);
    }

    private void loadProductList() {
        request(InvestApi.getBjcgListInfo(null), new HttpCallback<ProductListResponse>() {
            @Override
            public void onSuccess(ProductListResponse model) {
                // A null, missing or empty list leaves all four groups unchanged, as does a
                // failure, so the previous rows stay on screen.
                if (model == null || model.productList == null || model.productList.size() <= 0) return;
                ArrayList<ProductListResponse.ProductInfo> icuns = new ArrayList<>();
                ArrayList<ProductListResponse.ProductInfo> uxuans = new ArrayList<>();
                ArrayList<ProductListResponse.ProductInfo> newbees = new ArrayList<>();
                for (ProductListResponse.ProductInfo productInfo : model.productList) {
                    // Products whose type is none of icun, uxuan or newuser are dropped.
                    if ("icun".equals(productInfo.type)) icuns.add(productInfo);
                    else if ("uxuan".equals(productInfo.type)) uxuans.add(productInfo);
                    else if ("newuser".equals(productInfo.type)) newbees.add(productInfo);
                }
                if (sizeOf(newbees) > 0) {
                    //含topFlag为1的新手标时，新手标显示在列表底部
                    boolean hasPinned = false;
                    for (ProductListResponse.ProductInfo productInfo : newbees) {
                        // One newbee with topFlag 1 is enough to move the whole newbee group to
                        // the bottom section; e.g. topFlags 0 and 1 put both items in
                        // pinnedNewbeeItems.
                        if (1 == productInfo.topFlag) {
                            hasPinned = true;
                            break;
                        }
                    }
                    if (hasPinned) {
                        // The list not chosen is cleared in place, while the chosen one now refers
                        // to the fresh newbees list.
                        pinnedNewbeeItems = newbees;
                        newbeeItems.clear();
                    } else {
                        newbeeItems = newbees;
                        pinnedNewbeeItems.clear();
                    }
                } else {
                    // With no newbees in the reply, both newbee lists are emptied and the adapter
                    // is notified only if one of them held items.
                    boolean hadNewbees = sizeOf(newbeeItems) + sizeOf(pinnedNewbeeItems) > 0;
                    if (sizeOf(newbeeItems) > 0) newbeeItems.clear();
                    if (sizeOf(pinnedNewbeeItems) > 0) pinnedNewbeeItems.clear();
                    if (hadNewbees) recyclerView.getAdapter().notifyDataSetChanged();
                }
                // icunItems and uxuanItems are replaced only inside this check, so they keep their
                // old contents when ValueUtils.isEqual reports every group as equal.
                if (!ValueUtils.isEqual(newbees, newbeeItems) || !ValueUtils.isEqual(newbees, pinnedNewbeeItems) ||
                        !ValueUtils.isEqual(icuns, icunItems) || !ValueUtils.isEqual(uxuans, uxuanItems)) {
                    icunItems = icuns;
                    uxuanItems = uxuans;
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.listFrgAuthen == vId) {
            Router.from(getActivity()).to("alrenix://to_bjcg_realNameAuth");
        } else if (R.id.listFrgLawImg == vId) {
            // The closed state is saved in UserConfig before the bar is hidden; row 0 is rebound
            // only when the list has rows, since with none getItemCount is 0.
            UserConfig.setShowLawTv(false);
            hideViews(new View[]{lawView});
            if (icunItems.size() + uxuanItems.size() + newbeeItems.size() + pinnedNewbeeItems.size() > 0) {
                recyclerView.getAdapter().notifyItemChanged(0);
            }
        }
    }

    private void loadNoticeStatus() {
        request(InvestApi.getListCount(), new HttpCallback<CountSummary>() {
            @Override
            public void onSuccess(CountSummary model) {
                // Posts event 1001 with true only when the count is positive (false for a null
                // body), plus the string "6"; failures post nothing.
                EventBus.getDefault().post(1001, model != null && model.countNum > 0, "6");
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
            }
        });
    }

    /**
     * Size helper used by every position calculation; a null list counts as 0.
     */
    private int sizeOf(ArrayList<ProductListResponse.ProductInfo> list) {
        return list == null ? 0 : list.size();
    }

    //列表Adapter
    class ProductAdapter<M extends BaseViewHolder> extends RecyclerView.Adapter {

        //定义类型常量值
        private static final int TYPE_TITLE_UXUAN = 1;    //u选头部
        /**
         * Row types in display order: newbees, uxuan title, uxuan items, icun title, icun items,
         * pinned newbees, then one bottom row; items from both series share TYPE_ITEM.
         */
        private static final int TYPE_TITLE_ICUN = 2;     //i存头部
        private static final int TYPE_ITEM = 3;           //标的条目
        private static final int TYPE_NEWBEE = 4;         //新手标
        private static final int TYPE_PINNED_NEWBEE = 5;  //底部新手标
        private static final int TYPE_BOTTOM = 6;         //底部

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
            // Each check compares against the running total of rows before it. Example with 1
            // newbee, 2 uxuan, 3 icun and no pinned: 0 newbee, 1 uxuan title, 2-3 items, 4 icun
            // title, 5-7 items, 8 bottom.
            if (position < sizeOf(newbeeItems)) return TYPE_NEWBEE;
            if (position == sizeOf(newbeeItems)) return TYPE_TITLE_UXUAN;
            if (position < sizeOf(newbeeItems) + 1 + sizeOf(uxuanItems)) return TYPE_ITEM;
            if (position == sizeOf(newbeeItems) + 1 + sizeOf(uxuanItems)) return TYPE_TITLE_ICUN;
            if (position < sizeOf(newbeeItems) + 1 + sizeOf(uxuanItems) + 1 + sizeOf(icunItems))
                return TYPE_ITEM;
            if (position < sizeOf(newbeeItems) + 1 + sizeOf(uxuanItems) + 1 + sizeOf(icunItems)
                    + sizeOf(pinnedNewbeeItems)) return TYPE_PINNED_NEWBEE;
            return TYPE_BOTTOM;
        }

        /**
         * Both title types inflate the same layout and both newbee types use the same holder; only
         * the binding step tells them apart.
         */
        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            // Every holder is created fresh for every request.
            if (viewType == TYPE_NEWBEE) //新手标
                return new NewbeeHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_bjcg_newbee, parent, false));
            else if (viewType == TYPE_TITLE_UXUAN) { //u选系列Title
                return new TitleHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_bjcg_item_title, parent, false));
            } else if (viewType == TYPE_TITLE_ICUN) {  //i存系列Title
                return new TitleHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_bjcg_item_title, parent, false));
            } else if (viewType == TYPE_ITEM) //standard item
                return new ProductItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_ic_ux_item, parent, false));
            else if (viewType == TYPE_PINNED_NEWBEE) //底部新手标
                return new NewbeeHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_bjcg_newbee, parent, false));
            else { //底部空白显示
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_root_product_bjcg_bottom_view, parent, false));
            }
        }

        public void bindHolder(BaseViewHolder holder, int position) {
            // Uses the same boundaries as getItemViewType and subtracts the rows before a section
            // to get the list index; in the example above, position 6 gives icun index 6-1-1-2-1 =
            // 1. The bottom row matches no branch and is left unbound.
            if (position < sizeOf(newbeeItems)) { //新手标
                ((NewbeeHolder) holder).bindNewbee(true, position);
            } else if (position == sizeOf(newbeeItems)) { //u选系列Title
                ((TitleHolder) holder).bindTitle("uxuan");
            } else if (position < sizeOf(newbeeItems) + 1 + sizeOf(uxuanItems)) { //u选系列item
                ((ProductItemHolder) holder).bindItem("uxuan", position - sizeOf(newbeeItems) - 1);
            } else if (position == sizeOf(newbeeItems) + 1 + sizeOf(uxuanItems)) { //i存系列Title
                ((TitleHolder) holder).bindTitle("icun");
            } else if (position < sizeOf(newbeeItems) + 1 + sizeOf(uxuanItems) + 1 + sizeOf(icunItems)) { //i存系列item
                ((ProductItemHolder) holder).bindItem("icun", position - sizeOf(newbeeItems) - 1 - sizeOf(uxuanItems) - 1);
            } else if (position < sizeOf(newbeeItems) + 1 + sizeOf(uxuanItems) + 1 + sizeOf(icunItems) + sizeOf(pinnedNewbeeItems)) { //新手标
                ((NewbeeHolder) holder).bindNewbee(false, position - sizeOf(newbeeItems) - 1 - sizeOf(uxuanItems) - 1 - sizeOf(icunItems));
            }
        }

        @Override
        public int getItemCount() {
            // An empty list shows no titles or bottom row; otherwise both titles and the bottom
            // row are always counted, even for empty sections, which bindTitle then hides.
            if (sizeOf(newbeeItems) + sizeOf(icunItems) + sizeOf(uxuanItems) + sizeOf(pinnedNewbeeItems) == 0)
                return 0;
            return sizeOf(newbeeItems) + 1 + sizeOf(icunItems) + 1 + sizeOf(uxuanItems) + 1 + sizeOf(pinnedNewbeeItems);
        }
    }

    /**
     * 标题Holder
     */
    class TitleHolder extends BaseViewHolder {
        /**
         * Header for the uxuan or icun section; bindTitle runs for every title row, including
         * those of empty groups.
         */
        private TextView titleText;
        private TextView subtitleText;

        public TitleHolder(View itemView) {
            super(itemView);
            titleText = (TextView) findView(R.id.financialProIcUxTitleTv);
            subtitleText = (TextView) findView(R.id.financialProIcUxSubTitleTv);
        }

        public void bindTitle(String from) {
            if ("uxuan".equals(from)) { //u选系列标题
                // An empty section keeps its position but the whole row is hidden.
                if (0 == sizeOf(uxuanItems)) {
                    hide(new View[]{itemView});
                } else {
                    show(new View[]{itemView});
                    titleText.setText("u选系列");
                    subtitleText.setText("· 长期选择 60天可转让");
                    // When no newbee rows precede this title and either bar is visible, the inner
                    // financialProIcUxTitleView is hidden; the icun check below also requires no
                    // uxuan items.
                    if (0 == sizeOf(newbeeItems) && (authenView.getVisibility() == View.VISIBLE || lawView.getVisibility() == View.VISIBLE))
                        hide(new int[]{R.id.financialProIcUxTitleView});
                    else show(new int[]{R.id.financialProIcUxTitleView});
                }
            } else { //i存系列标题
                if (0 == sizeOf(icunItems)) {
                    hide(new View[]{itemView});
                } else {
                    show(new View[]{itemView});
                    titleText.setText("i存系列");
                    subtitleText.setText("· 短期选择 当日计息");
                    if (0 == sizeOf(newbeeItems) && 0 == sizeOf(uxuanItems) && (authenView.getVisibility() == View.VISIBLE || lawView.getVisibility() == View.VISIBLE))
                        hide(new int[]{R.id.financialProIcUxTitleView});
                    else show(new int[]{R.id.financialProIcUxTitleView});
                }
            }
        }
    }

    /**
     * Standard item holder.
     */
    class ProductItemHolder extends BaseViewHolder {
        private TextView rateText;
        private View percentView;
        private TextView addRateText;
        private TextView termText;
        private TextView balanceText;
        private View soldOutImage;

        public ProductItemHolder(View itemView) {
            super(itemView);
            rateText = (TextView) findView(R.id.financialProItemRateTv);
            percentView = findView(R.id.financialProItemPercentView);
            addRateText = (TextView) findView(R.id.financialProItemAddRateTv);
            termText = (TextView) findView(R.id.financialProItemTermTv);
            balanceText = (TextView) findView(R.id.financialProItemBalanceTv);
            soldOutImage = findView(R.id.financialProItemSoldoutImg);
            // The listener is on the whole row and reads the product back from the row's tag, set
            // in bindItem.
            setClickListeners(view -> onItemClick(itemView, view), new View[]{itemView});
        }

        //条目被点击
        private void onItemClick(View container, View clicked) {
            // A row without a tag ignores the click; otherwise the route carries the product's
            // type and productId.
            if (container.getTag() != null) {
                ProductListResponse.ProductInfo item = (ProductListResponse.ProductInfo) container.getTag();
                Router.from(getActivity()).to("alrenix://to_bjcg_invest_detail?type=" + item.type + "&itemId=" + item.productId);
            }
        }

        public void bindItem(String category, int listPos) {
            // listPos is the index inside the chosen series, as computed in bindHolder.
            ProductListResponse.ProductInfo item = "icun".equals(category) ? icunItems.get(listPos) : uxuanItems.get(listPos);
            itemView.setTag(item);
            double amount = NumberUtils.parseDoubleSafe(item.availAmount);
            // Paused, past-deadline or empty products render in the selected state; the sold-out
            // image is shown only for an available amount of 0 or less, and hidden only on the
            // normal path.
            if ("1".equals(item.pause) || 1 == item.beyondDeadline || amount <= 0) {
                itemView.setSelected(true);
                if (amount <= 0) soldOutImage.setVisibility(View.VISIBLE); //已抢光
            } else {
                soldOutImage.setVisibility(View.GONE);
                itemView.setSelected(false);
            }

            // Amounts of 10000 or more are shown in units of ten thousand, e.g. 25000 becomes 2.5
            // formatted and suffixed with 万; smaller ones get 元.
            if (amount >= 10000) //剩余可投
                balanceText.setText(NumberUtils.formatDouble(amount / 10000d) + "万");
            else
                balanceText.setText(NumberUtils.formatDouble(amount) + "元");
            // With an extra rate, the "+x%" text replaces percentView; otherwise percentView is
            // shown alone.
            if (item.addRate <= 0) { //加息
                addRateText.setVisibility(View.GONE);
                percentView.setVisibility(View.VISIBLE);
            } else {
                addRateText.setText("+" + NumberUtils.formatDouble(item.addRate) + "%");
                addRateText.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.GONE);
            }
            rateText.setText(NumberUtils.formatStringValue(item.rate));
            termText.setText(item.term + "天"); //期限
        }
    }

    /**
     * Newbee holder
     */
    class NewbeeHolder extends BaseViewHolder {
        /**
         * Newbee row used for both the top group and the pinned bottom group; emptyView and
         * titleView appear only on the first row of a group.
         */
        private View emptyView;
        private View titleView;
        private TextView rateText;
        private TextView addRateText;
        private TextView limitText;
        private TextView termText;
        private TextView desText;
        private View soldOutImage;
        private View bodyView;

        public NewbeeHolder(View itemView) {
            super(itemView);
            emptyView = findView(R.id.financialProNuEmptyView);
            titleView = findView(R.id.financialProNuTitleView);
            rateText = (TextView) findView(R.id.financeBjcgListNuItemRateTv);
            addRateText = (TextView) findView(R.id.financeBjcgListNuItemAddRateTv);
            limitText = (TextView) findView(R.id.financeBjcgListNuItemLimitTv);
            termText = (TextView) findView(R.id.financeBjcgListNuItemTermTv);
            desText = (TextView) findView(R.id.financeBjcgListNuItemDesTv);
            soldOutImage = findView(R.id.financeBjcgListNuItemSoldOutImg);
            bodyView = findView(R.id.financeBjcgListNuItemBodyView);
            // Unlike ProductItemHolder, the listener is attached to the inner
            // financeBjcgListNuItemView, but the product is still read from itemView's tag.
            setClickListeners(view -> onItemClick(itemView, view), new int[]{R.id.financeBjcgListNuItemView});
        }

        //条目被点击
        private void onItemClick(View container, View clicked) {
            if (container.getTag() != null) {
                ProductListResponse.ProductInfo item = (ProductListResponse.ProductInfo) container.getTag();
                Router.from(getActivity()).to("alrenix://to_bjcg_invest_detail?type=" + item.type + "&itemId=" + item.productId);
            }
        }

        public void bindNewbee(boolean isNewbee, int listPos) {
            // Every row after the first in its group is drawn selected.
            itemView.setSelected(listPos != 0);
            ProductListResponse.ProductInfo item;
            if (isNewbee) {
                item = newbeeItems.get(listPos);
                if (listPos == 0) {
                    // For the top group, the first row's emptyView is hidden when a bar is visible
                    // above the list; the pinned group's first row always shows both views.
                    if (authenView.getVisibility() == View.VISIBLE || lawView.getVisibility() == View.VISIBLE)
                        hide(new View[]{emptyView});
                    else show(new View[]{emptyView});
                    show(new View[]{titleView});
                } else hide(new View[]{emptyView, titleView});
            } else {
                item = pinnedNewbeeItems.get(listPos);
                if (listPos == 0) show(new View[]{emptyView, titleView});
                else hide(new View[]{emptyView, titleView});
            }
            itemView.setTag(item);

            rateText.setText(NumberUtils.formatStringValue(item.rate));
            addRateText.setText(item.addRate <= 0 ? "%" : "+" + NumberUtils.formatDouble(item.addRate) + "%");
            termText.setText("期限" + item.term + "天");
            double limit = NumberUtils.parseDoubleSafe(item.limitAmount);
            if (limit >= 10000) limitText.setText("限购" + NumberUtils.formatDouble(limit / 10000d) + "万");
            else limitText.setText("限购" + NumberUtils.formatDouble(limit) + "元");
            double amount = NumberUtils.parseDoubleSafe(item.availAmount);
            // Only an available amount of 0 or less shows the sold-out image, hides the
            // description and dims the body to half opacity; paused or expired products with stock
            // still look normal.
            if ("1".equals(item.pause) || 1 == item.beyondDeadline || amount <= 0) {
                if (amount <= 0) { //售空
                    show(new View[]{soldOutImage});
                    hide(new View[]{desText});
                    bodyView.setAlpha(0.5f);
                } else {
                    bodyView.setAlpha(1.0f);
                    hide(new View[]{soldOutImage});
                    show(new View[]{desText});
                }
            } else {
                bodyView.setAlpha(1.0f);
                hide(new View[]{soldOutImage});
                show(new View[]{desText});
            }
            // The description depends on term: 15 or less gets the short-period text, so a term of
            // "15" or "7" uses the first wording.
            if (desText.getVisibility() == View.VISIBLE) {
                if (NumberUtils.parseDoubleSafe(item.term) <= 15) desText.setText("周期超短\n体验一下");
                else desText.setText("收益更高\n大赚一笔");
            }
        }
    }

    /**
     * 显示实名认证
     */
    @Action(value = 1016)
    public void onRealNameAuthEvent(String msg) {
        // Event 1016: an empty message hides the real-name bar, and any other text shows it and
        // hides the law bar, so this handler never leaves both bars shown. Row 0 is rebound only
        // when the law bar was gone, since otherwise a bar stays visible and the first row's bar
        // checks give the same result.
        if (TextUtils.isEmpty(msg)) {
            if (authenView.getVisibility() == View.VISIBLE) {
                hideViews(new View[]{authenView});
                if (lawView.getVisibility() == View.GONE && icunItems.size() + uxuanItems.size() + pinnedNewbeeItems.size() + newbeeItems.size() > 0)
                    recyclerView.getAdapter().notifyItemChanged(0);
            }
        } else {
            setText(authenText, msg);
            if (authenView.getVisibility() == View.GONE) {
                showViews(new View[]{authenView});
                if (lawView.getVisibility() == View.GONE && icunItems.size() + uxuanItems.size() + pinnedNewbeeItems.size() + newbeeItems.size() > 0)
                    recyclerView.getAdapter().notifyItemChanged(0);
                hideViews(new View[]{lawView});
            }
        }
    }

    /**
     * 显示或隐藏提示栏
     */
    @Action(value = 1018)
    public void onLawStatusEvent(String msg) {
        // Event 1018 mirrors the real-name handler for the law bar; its text is set only when the
        // bar goes from gone to visible. When hiding, row 0 is rebound whenever the list has rows,
        // regardless of the real-name bar.
        if (TextUtils.isEmpty(msg)) {
            if (lawView.getVisibility() == View.VISIBLE) {
                hideViews(new View[]{lawView});
                if (icunItems.size() + uxuanItems.size() + pinnedNewbeeItems.size() + newbeeItems.size() > 0)
                    recyclerView.getAdapter().notifyItemChanged(0);
            }
        } else {
            if (lawView.getVisibility() == View.GONE) {
                showViews(new View[]{lawView});
                setText(lawText, msg);
                if (authenView.getVisibility() == View.GONE && icunItems.size() + uxuanItems.size() + pinnedNewbeeItems.size() + newbeeItems.size() > 0)
                    recyclerView.getAdapter().notifyItemChanged(0);
                hideViews(new View[]{authenView});
            }
        }
    }
}

package com.alrenix.finance.fragment.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.LoanProductPage;
import com.alrenix.finance.api.model.ProductListModel;
import com.alrenix.finance.api.model.ShareContent;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;

import java.util.ArrayList;

/**
 * The home (recommend) list: the header holder (banners, shortcut grid, ad, guide banner, asset
 * summary, notices), the news/zero-buy row, then the recommended bids and the plans.
 */
public class FinanceRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row order is fixed: 0 is the header holder, 1 the news row, then the bids, then the plans;
     * getItemViewType, onBindViewHolder and getItemCount all assume it.
     */
    private static final int TYPE_MAIN = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_BID = 2;
    private static final int TYPE_PLAN = 3;
    /**
     * Only the first page of two bids is fetched.
     */
    private static final int BID_PAGE_SIZE = 2;

    private BaseFragment host;
    private FinanceRecommendHolder mainHolder;
    private RecommendBannerHolder bannerHolder;
    /**
     * Kept here so a header holder created later starts with the current auto-play and news state.
     */
    private boolean active = false;
    private boolean showNews = false;

    private final ArrayList<LoanProductPage.LoanProduct> bids = new ArrayList<>();
    private final ArrayList<ProductListModel.ProductItem> plans = new ArrayList<>();
    private boolean bidLoading = false;
    private boolean planLoading = false;

    public FinanceRecommendAdapter(BaseFragment host) {
        this.host = host;
    }

    /** Starts or stops the banner auto-play while the page is shown / left. */
    public void setActive(boolean active) {
        this.active = active;
        if (mainHolder != null) {
            mainHolder.autoPlay = active;
            mainHolder.toggleBannerAutoPlay();
        }
    }

    /** (Re)loads every part of the page for this fragment. */
    public void bindFragment(BaseFragment fragment) {
        this.host = fragment;
        // Only the header's own loads need the holder; bids and plans load whether or not it
        // exists yet.
        if (mainHolder != null) {
            mainHolder.autoPlay = active;
            mainHolder.bindPage(fragment);
            mainHolder.loadNavigation();
            mainHolder.loadAdBanner();
            mainHolder.loadGuideBanner();
        }
        loadBids();
        loadPlans();
    }

    /** After logout: drop the asset summary of the user that left. */
    public void reset() {
        if (mainHolder != null) {
            mainHolder.onNotLoggedIn();
        }
        notifyDataSetChanged();
    }

    /** The cached news banners: shows the news row when there are any. */
    public void showBanners(ArrayList<ShareContent.NewsItem> news) {
        showNews = news != null && news.size() > 0;
        if (bannerHolder != null) {
            bannerHolder.showNewsBanner = showNews;
            bannerHolder.setNewsVisible(showNews);
        }
    }

    private void loadBids() {
        // One request at a time: a call made while one is running is dropped, not queued.
        if (bidLoading || host == null) {
            return;
        }
        bidLoading = true;
        host.request(InvestApi.getSbList(1, BID_PAGE_SIZE, null, null, null), new HttpCallback<LoanProductPage>() {
            @Override
            public void onSuccess(LoanProductPage page) {
                bidLoading = false;
                // A success replaces the list, and a null page or list empties it; a failure keeps
                // the rows already shown.
                bids.clear();
                if (page != null && page.list != null) {
                    bids.addAll(page.list);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                bidLoading = false;
            }
        });
    }

    private void loadPlans() {
        if (planLoading || host == null) {
            return;
        }
        planLoading = true;
        // Guarded like loadBids: one request at a time, and only a success changes the rows.
        host.request(InvestApi.getDefaultPlanList(), new HttpCallback<ProductListModel>() {
            @Override
            public void onSuccess(ProductListModel model) {
                planLoading = false;
                plans.clear();
                if (model != null && model.list != null) {
                    plans.addAll(model.list);
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                planLoading = false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MAIN;
        } else if (position == 1) {
            return TYPE_BANNER;
        } else if (position < 2 + bids.size()) {
            return TYPE_BID;
        }
        return TYPE_PLAN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_MAIN:
                // The adapter keeps one instance of each header holder and returns it every time,
                // so setActive, bindFragment and showBanners always reach the view on screen.
                if (mainHolder == null) {
                    mainHolder = new FinanceRecommendHolder(inflater.inflate(R.layout.finance_recommend_holder_main, parent, false), host);
                    mainHolder.autoPlay = active;
                }
                return mainHolder;
            case TYPE_BANNER:
                if (bannerHolder == null) {
                    bannerHolder = new RecommendBannerHolder(inflater.inflate(R.layout.finance_recommend_holder_banner, parent, false), host);
                    bannerHolder.showNewsBanner = showNews;
                    bannerHolder.setNewsVisible(showNews);
                }
                return bannerHolder;
            case TYPE_BID:
                return new RecommendBidHolder(inflater.inflate(R.layout.finance_recommend_holder_bid, parent, false), host);
            default:
                return new RecommendPlanHolder(inflater.inflate(R.layout.finance_recommend_holder_plan, parent, false), host);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header's new-bid title follows whether there are any bids.
        if (holder instanceof FinanceRecommendHolder) {
            ((FinanceRecommendHolder) holder).setNewBidTitleVisible(!bids.isEmpty());
        } else if (holder instanceof RecommendBidHolder) {
            ((RecommendBidHolder) holder).bindBid(bids.get(position - 2));
        } else if (holder instanceof RecommendPlanHolder) {
            ((RecommendPlanHolder) holder).bindPlan(plans.get(position - 2 - bids.size()));
        }
    }

    @Override
    public int getItemCount() {
        // Never fewer than two rows; with no bids or plans only the header and news row show.
        return 2 + bids.size() + plans.size();
    }
}

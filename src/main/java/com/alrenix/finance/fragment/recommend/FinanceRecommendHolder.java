/*
 * Drives the recommendation header of a finance home screen: a looping banner carousel, a
 * horizontal navigation strip with an optional ad image, an account-asset panel or a guide image
 * shown in its place, and a rotating notice ticker. The constructor finds the views, wires the
 * adapters and click handlers, then shows data cached through AppInitializer under fixed keys
 * before any network request. Each load method is guarded by its own loading flag, requests
 * through the host fragment, updates views on success and saves fresh data back under the same
 * cache key. Many callbacks end by calling onNotLoggedIn, which hides the asset panel whenever the
 * user is logged out. Banner auto-scroll runs on a shared Handler and the notice rotation is
 * posted on the notice TextView, each on a 5000 ms cycle.
 */
package com.alrenix.finance.fragment.recommend;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrenix.finance.R;
import com.alrenix.finance.api.AuthenGuideApi;
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.FinanceHomeApi;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.Banner;
import com.alrenix.finance.api.model.FinanceBannerModel;
import com.alrenix.finance.api.model.FinanceBjcgAccountSummaryModel;
import com.alrenix.finance.api.model.FinanceNavigateModel;
import com.alrenix.finance.api.model.NewsListPage;
import com.alrenix.finance.flow.NumberUtils;
import com.alrenix.finance.widget.VisibilityHelper;
import com.obveren.base.common.base.BaseFragment;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.webnav.WebNavigator;
import com.obveren.base.widget.IndicatorText;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.Md5Utils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ValueUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.obveren.core.widget.img.ImgView;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Builds on VisibilityHelper, whose findView, show, hide and setClickListeners helpers are used
 * for every view lookup, visibility change and click binding here.
 */
public class FinanceRecommendHolder extends VisibilityHelper {

    private static final String TAG = "";

    /**
     * Public switch read by the scroll runnable, toggleBannerAutoPlay and bindPage; while false
     * the banner never advances and bindPage skips its network reloads.
     */
    public boolean autoPlay = false;

    private BaseFragment host;

    private View bannerView;
    private ViewPager bannerPager;
    private IndicatorText bannerIndicator;
    /**
     * Replaced wholesale by showBanners; BannerPagerAdapter reads this field directly, so every
     * replacement must be followed by notifyDataSetChanged.
     */
    private ArrayList<FinanceBannerModel> banners = new ArrayList<>();
    private boolean bannerLoading = false;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the holder; all banner scroll posts go through it.
     */
    private Handler handler = new Handler();
    /**
     * Self-reposting scroll step: each run reschedules itself 5000 ms later and moves the pager
     * one page forward with animation.
     */
    private Runnable bannerScrollRunnable = new RetryAction() {
        @Override
        public void execute() {
            // Clears every pending callback and message on this handler, not only this runnable,
            // so duplicate posts from showBanners and toggleBannerAutoPlay collapse into a single
            // chain.
            handler.removeCallbacksAndMessages(null);
            if (autoPlay) {
                // With one banner or none there is nothing to scroll, and the chain stops here
                // until something posts the runnable again.
                if (banners == null || banners.size() <= 1) {
                    return;
                } else {
                    // Reposting before advancing keeps the chain alive; advancing by one relies on
                    // getCount returning Integer.MAX_VALUE whenever there is more than one banner.
                    handler.postDelayed(this, 5000);
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                }
            }

        }
    };

    /**
     * Starts or stops the scroll chain according to autoPlay; callers are expected to set autoPlay
     * first and then call this.
     */
    public void toggleBannerAutoPlay() {
        // Does nothing until the pager exists and at least one banner has been shown.
        if(bannerPager == null || banners == null || banners.size() <=0 || handler == null || bannerScrollRunnable ==null ) return;

        if(autoPlay){
            // Posts without removing earlier posts; the runnable's own removeCallbacksAndMessages
            // drops any duplicates the next time it fires.
            handler.postDelayed(bannerScrollRunnable,5000);
        }else{
            handler.removeCallbacks(bannerScrollRunnable);
        }

    }

    private View navigationView;
    private FixRatioImageView navigationAdImg;
    private RecyclerView navigationRecycler;
    private ArrayList<FinanceNavigateModel> navigates = new ArrayList<>();
    private boolean navigateLoading = false;

    /**
     * Set by showNewNotice and read by NavigateAdapter.bindItem to decide whether the announcement
     * entry shows its arrow marker.
     */
    private boolean hasUnreadNotice = false;

    private View assetParView;
    private View assetView;
    private ImageView showAssetImg;
    private TextView assetTv;
    private TextView assetBalanceTv;

    /**
     * Each loader owns one of these flags: set before the request, cleared in both callbacks, so a
     * second call while a request is in flight returns at once.
     */
    private boolean adLoading = false;
    private FinanceBannerModel adBanner;
    private boolean guideLoading = false;
    private boolean accountLoading = false;
    /**
     * Latest account summary, from cache or network; refreshAssetView draws nothing while it is
     * null.
     */
    private FinanceBjcgAccountSummaryModel bjcgAccountSummary;

    ImageView guideBgView;

    private View noticeView;
    private TextView noticeTitleTv;
    private View noticeCoverView;
    private TextView noticeTv;
    private Runnable noticeSwitchRunnable;
    private TranslateAnimation slideUpAnim;
    private TranslateAnimation slideDownAnim;

    private NewsListPage newNotice;
    private int noticeIndex = 0;
    private boolean noticeLoading = false;

    private View newBidTitleView;

    /**
     * Assumes rootView contains every id looked up below; the banner and navigation adapters are
     * attached here, before any data arrives.
     */
    public FinanceRecommendHolder(View rootView, BaseFragment host) {
        super(rootView);
        this.host = host;
        bannerView = findView(R.id.recommendBanner);
        bannerPager = (ViewPager) findView(R.id.financialBannerViewPager);
        bannerIndicator = (IndicatorText) findView(R.id.financialBannerIndicator);
        bannerPager.setAdapter(new BannerPagerAdapter());

        navigationView = findView(R.id.recommendNavigationView);
        navigationAdImg = (FixRatioImageView) findView(R.id.recommendNavigationAdImg);
        navigationRecycler = (RecyclerView) findView(R.id.recommendNavigationRecycler);
        navigationRecycler.setLayoutManager(new LinearLayoutManager(host.getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            // every navigation item gets an equal share of the recycler's width
            @Override
            public void measureChildWithMargins(View child, int widthSpec, int heightSpec) {
                // Example: a recycler measured at 1080 px with 4 items gives each child exactly
                // 270 px of width, and every child takes the recycler's full measured height.
                child.measure(View.MeasureSpec.makeMeasureSpec(navigationRecycler.getMeasuredWidth() / navigationRecycler.getAdapter().getItemCount(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(navigationRecycler.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            }
        });
        navigationRecycler.setAdapter(new NavigateAdapter());

        assetParView = findView(R.id.financialAssetParView);
        assetView = findView(R.id.financialAssetView);
        showAssetImg = (ImageView) findView(R.id.financialShowAssetImg);
        assetTv = (TextView) findView(R.id.financialAssetTv);
        assetBalanceTv = (TextView) findView(R.id.financialAssetBalanceTv);

        guideBgView = (ImageView) findView(R.id.recommendGuideBgView);

        noticeView = findView(R.id.financialNoticeView);
        noticeTitleTv = (TextView) findView(R.id.financialNoticeTitleTv);
        noticeCoverView = findView(R.id.financialNoticeCoverView);
        noticeTv = (TextView) findView(R.id.financialNoticeTv);

        newBidTitleView = findView(R.id.financeNewBidTitleView);

        // The five header views share one dispatcher; banner pages and navigation items set their
        // own listeners in their adapters.
        setClickListeners(v -> handleClick(host, v), R.id.recommendNavigationAdImg, R.id.financialAssetView,
                R.id.financialShowAssetImg, R.id.financialNoticeTitleTv, R.id.financialNoticeCoverView);
        // Runs last so that every view field is assigned before the cache callbacks touch them.
        loadCachedData();
    }

    /**
     * Routes a click by view id; the ad, notice list and notice detail branches open pages, and
     * the eye icon toggles whether amounts are shown.
     */
    private void handleClick(BaseFragment host, View v) {
        final int id = v.getId();
        if (R.id.recommendNavigationAdImg == id) {
            // adBanner is assigned by loadAdBanner; the web page opens only when that banner
            // carries a link.
            if (!TextUtils.isEmpty(adBanner.urlLink) && this.host != null) {
                WebNavigator.openWebPageWithShare(host.getActivity(),
                        adBanner.title,
                        adBanner.urlLink,
                        adBanner.shareTitle,
                        adBanner.shareContent,
                        adBanner.shareUrl,
                        adBanner.shareLogo);
            }
        } else if (R.id.financialAssetView == id) {
            if (this.host != null) {
                Router.from(this.host.getActivity()).to("law://main?page=mine");
            }
        } else if (R.id.financialShowAssetImg == id) {
            // Flips the stored show/hide preference, then redraws so the amounts and the eye icon
            // follow the new state.
            if (UserConfig.isShowOrHideAmount()) {
                UserConfig.setShowOrHideAmount(false);
            } else {
                UserConfig.setShowOrHideAmount(true);
            }
            refreshAssetView();
        } else if (R.id.financialNoticeTitleTv == id) {
            if (this.host != null) {
                Router.from(this.host.getActivity()).to("https://jrhelp.example/trc_app/news/30/list");
            }
        } else if (R.id.financialNoticeCoverView == id) {
            if (newNotice != null && newNotice.newsList != null && newNotice.newsList.size() > 0) {
                if (this.host != null) {
                    // noticeIndex follows the ticker, so a tap opens the detail page of the notice
                    // currently on screen, identified by its newsId.
                    Router.from(host.getActivity()).to("https://jrhelp.example/trc_app/news/30/detail/" + newNotice.newsList.get(noticeIndex).newsId);
                }
            }
        }
    }

    /**
     * Paints the header from cached data under four keys so it is filled before network responses
     * arrive.
     */
    private void loadCachedData() {
        AppInitializer.load(new AppInitializer.Callback<ArrayList<FinanceBannerModel>>() {
            @Override
            public void onResult(ArrayList<FinanceBannerModel> cache) {
                // showBanners ignores a null or empty list, so a missing cache leaves the banner
                // area as it is.
                showBanners(cache);
            }
        }, "FINANCIAL_RECOMMEND_TOP_BANNER");

        AppInitializer.load(new AppInitializer.Callback<ArrayList<FinanceNavigateModel>>() {
            @Override
            public void onResult(ArrayList<FinanceNavigateModel> cache) {
                if (cache != null && cache.size() > 0) {
                    navigates = cache;
                    navigationRecycler.getAdapter().notifyDataSetChanged();
                }
            }
        }, "FINANCIAL_RECOMMEND_NAVIGATION");

        AppInitializer.load(new AppInitializer.Callback<NewsListPage>() {
            @Override
            public void onResult(NewsListPage cache) {
                if (cache != null && cache.newsList != null && cache.newsList.size() > 0) {
                    newNotice = cache;
                    showNewNotice();
                }
            }
        }, "FINANCIAL_RECOMMEND_NEW_NOTICE");

        // When logged in, the cached asset summary is drawn first and the network fetch starts
        // from inside the callback; when logged out, loadAccountAsset returns at once through its
        // own login check.
        if (UserConfig.isLoggedIn()) {
            AppInitializer.load(new AppInitializer.Callback<FinanceBjcgAccountSummaryModel>() {
                @Override
                public void onResult(FinanceBjcgAccountSummaryModel cache) {
                    if (cache != null) {
                        bjcgAccountSummary = cache;
                        refreshAssetView();
                    }
                    loadAccountAsset();
                }
            }, "FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET");
        } else {
            loadAccountAsset();
        }
    }

    public void setNewBidTitleVisible(boolean visible) {
        if (visible) {
            show(newBidTitleView);
        } else {
            hide(newBidTitleView);
        }
    }

    /**
     * Updates the host and, only while autoPlay is true, reloads banners, notices and assets;
     * navigation, ad and guide loaders are not triggered from here.
     */
    public void bindPage(BaseFragment host) {
        this.host = host;
        if (host != null) {
            if (autoPlay) {
                loadTopBanner();
                loadNewNotices();
                loadAccountAsset();
            }
        }
    }

    /**
     * Hides the asset panel whenever the user is logged out; safe to call repeatedly, which is why
     * many load callbacks end with it.
     */
    public void onNotLoggedIn() {
        if (!UserConfig.isLoggedIn()) {
            hide(assetParView);
            loadAccountAsset();
        }
    }

    /**
     * Fetches the carousel banners; returns at once while an earlier banner request is still
     * pending.
     */
    private void loadTopBanner() {
        if (bannerLoading) {
            return;
        }

        bannerLoading = true;

        host.request(FinanceHomeApi.getBannerInfo(), new HttpCallback<ArrayList<FinanceBannerModel>>() {
            @Override
            public void onSuccess(ArrayList<FinanceBannerModel> models) {
                bannerLoading = false;
                // An empty or null result keeps the current banners; a list equal to the one on
                // screen skips the redraw and the cache write.
                if (models != null && models.size() > 0 && !models.equals(banners)) {
                    showBanners(models);
                    AppInitializer.save("FINANCIAL_RECOMMEND_TOP_BANNER", models);
                    ArrayList<String> md5List = new ArrayList<String>();
                    for (FinanceBannerModel model : models) {
                        md5List.add(Md5Utils.md5(model.iconUrl));
                    }
                }
                onNotLoggedIn();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String error) {
                bannerLoading = false;
                // Only a login-required failure changes the view, by hiding the asset panel; other
                // failures leave cached banners in place.
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    onNotLoggedIn();
                }
            }
        });
    }

    /**
     * Shows the banner area and swaps in the list, then restarts scrolling and sets up paging and
     * the indicator for the new count.
     */
    private void showBanners(ArrayList<FinanceBannerModel> models) {
        if (models != null && models.size() > 0) {
            if (View.GONE == bannerView.getVisibility()) {
                show(bannerView);
            }

            banners = models;
            // Posted on every call; when autoPlay is false the runnable fires once, clears the
            // handler and stops.
            handler.postDelayed(bannerScrollRunnable, 5000);
            // Notifying before moving the pager makes the count Integer.MAX_VALUE first, so the
            // large starting item below is a valid position.
            bannerPager.getAdapter().notifyDataSetChanged();
            if (banners.size() > 1) {

                // start far from the first page so the banner can be swiped both ways
                if (bannerPager.getCurrentItem() == 0) {
                    // Example: with 4 banners the pager jumps to item 4000; 4000 % 4 = 0 shows the
                    // first banner, with 4000 pages available to swipe back through.
                    bannerPager.setCurrentItem(banners.size() * 1000, false);
                }

                show(bannerIndicator);
                // The indicator gets the real banner count rather than the pager's wrapped page
                // count.
                bannerIndicator.bindViewPager(bannerPager, banners.size());
            } else {
                hide(bannerIndicator);
            }
        }
    }

    /**
     * Supplies one ImageView per page and reuses the views of destroyed pages.
     */
    class BannerPagerAdapter extends PagerAdapter {

        /**
         * Pool of detached page views; instantiateItem takes from it before creating new ones.
         */
        private LinkedList<ImageView> cachedViews = new LinkedList<>();


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // The removed page view goes into the pool so the next instantiateItem can rebind it
            // instead of building another ImageView.
            cachedViews.add((ImageView) object);
        }

        @Override
        public int getCount() {
            if (banners == null || banners.size() == 0) {
                return 0;
            } else if (banners.size() == 1) {
                return 1;
            } else {
                // endless paging, positions wrap around the banner list
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the ImageView itself, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only newly built views get the default drawable and layout settings; pooled views
            // keep them and just receive a new image.
            ImageView view = cachedViews.poll();
            if (view == null) {
                view = new ImageView(host.getActivity());
                view.setImageResource(R.drawable.finance_ad_default_jr);
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }


            // Maps an endless pager position back into the list, e.g. position 4001 with 4 banners
            // gives index 1, the second banner.
            FinanceBannerModel banner = banners.get(position % banners.size());

            ImageRequest.loadUrlInto(banner.iconUrl, view);
            // The listener is replaced on every bind, so a reused view always opens the banner it
            // currently shows.
            view.setOnClickListener(v -> onBannerClick(banner, v));

            container.addView(view);

            return view;
        }

        private void onBannerClick(FinanceBannerModel banner, View v) {
            if (!TextUtils.isEmpty(banner.urlLink) && host != null) {
                WebNavigator.openWebPageWithShare(host.getActivity(),
                        banner.title,
                        banner.urlLink,
                        banner.shareTitle,
                        banner.shareContent,
                        banner.shareUrl,
                        banner.shareLogo);
            }
        }
    }

    /**
     * Fetches the navigation entries; a non-empty result that differs from the current list
     * replaces it, redraws the strip and updates the cache.
     */
    public void loadNavigation() {
        if (navigateLoading) {
            return;
        }

        navigateLoading = true;
        host.request(FinanceHomeApi.getNavigateInfo(), new HttpCallback<ArrayList<FinanceNavigateModel>>() {
            @Override
            public void onSuccess(ArrayList<FinanceNavigateModel> navs) {
                navigateLoading = false;
                if (navs != null && navs.size() > 0 && !navs.equals(navigates)) {
                    navigates = navs;
                    navigationRecycler.getAdapter().notifyDataSetChanged();
                    AppInitializer.save("FINANCIAL_RECOMMEND_NAVIGATION", navs);
                }
                onNotLoggedIn();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String error) {
                navigateLoading = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    onNotLoggedIn();
                }
            }
        });
    }

    /**
     * Binds navigation entries into item holders; the item count follows the navigates list, with
     * zero for null.
     */
    class NavigateAdapter extends RecyclerView.Adapter<NavigateItemHolder> {
        @Override
        public NavigateItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(NavigateItemHolder h, int position) {
            bindItem(h, position);
        }

        public NavigateItemHolder createItem(ViewGroup parent, int viewType) {
            return new NavigateItemHolder(LayoutInflater.from(host.getActivity()).inflate(R.layout.finance_adapter_navigate_item, parent, false));
        }

        /**
         * Stores the model in the item view's tag so the holder's click handler can read it back
         * without a position lookup.
         */
        public void bindItem(NavigateItemHolder holder, int position) {
            FinanceNavigateModel nav = navigates.get(position);
            holder.itemView.setTag(nav);

            holder.titleView.setText(nav.title);

            holder.iconView.setVisibility(View.VISIBLE);
            ImageRequest.loadUrlInto(nav.iconUrl, holder.iconView);

            if (TextUtils.isEmpty(nav.linkUrl)) {
                holder.arrowView.setVisibility(View.GONE);
            } else {
                // The arrow marker appears only on the announcement entry and only while
                // showNewNotice has found an unread notice; every other entry hides it.
                if (hasUnreadNotice && nav.linkUrl.equals("alrenix://to_public_announcement")) {
                    holder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return navigates == null ? 0 : navigates.size();
        }
    }

    /**
     * Takes its icon, title and arrow from the item layout's first three children by index, so
     * that child order in the layout must stay icon, title, arrow.
     */
    class NavigateItemHolder extends BaseViewHolder {

        ImgView iconView;
        TextView titleView;
        View arrowView;

        public NavigateItemHolder(View itemView) {
            super(itemView);
            ViewGroup itemRoot = (ViewGroup) itemView;
            iconView = (ImgView) itemRoot.getChildAt(0);
            titleView = (TextView) itemRoot.getChildAt(1);
            arrowView = itemRoot.getChildAt(2);
            setClickListeners(v -> NavigateItemHolder.this.onItemClick(itemView, v), itemView);
        }

        /**
         * Reads the model from the tag set in bindItem and opens its link in a shareable web page.
         */
        private void onItemClick(View itemView, View v) {
            if (itemView.getTag() != null) {
                FinanceNavigateModel nav = (FinanceNavigateModel) itemView.getTag();
                if (ValueUtils.isEqual("", nav.title)) {
                    // For entries that match the title check above, a logged-out user is routed to
                    // the login screen instead of the page.
                    if (!UserConfig.isLoggedIn()) {
                        Router.from(host.getActivity()).to("alrenix://to_login");
                    } else {
                        WebNavigator.openWebPageWithShare(host.getActivity(), nav.title,
                                nav.linkUrl,
                                nav.shareTitle,
                                nav.shareContent,
                                nav.shareUrl,
                                nav.shareLogo);
                    }
                } else {
                    WebNavigator.openWebPageWithShare(host.getActivity(), nav.title,
                            nav.linkUrl,
                            nav.shareTitle,
                            nav.shareContent,
                            nav.shareUrl,
                            nav.shareLogo);
                }
            }

        }
    }

    /**
     * Fetches the ad shown above the navigation strip; only the first returned model is used.
     */
    public void loadAdBanner() {
        if (adLoading) {
            return;
        }
        adLoading = true;
        host.request(FinanceHomeApi.getAdInfo(), new HttpCallback<ArrayList<FinanceBannerModel>>() {
            @Override
            public void onSuccess(ArrayList<FinanceBannerModel> models) {
                adLoading = false;
                // The ad image is shown only when the first model exists and has a link; any other
                // result hides it.
                if (models != null && models.size() > 0 && models.get(0) != null && !TextUtils.isEmpty(models.get(0).urlLink)) {
                    if (!models.equals(adBanner)) {
                        adBanner = models.get(0);
                        // The icon address is passed through the server URL helper before Glide
                        // loads it into the ad image.
                        Glide.with(host.getActivity()).load(com.torlenex.android.common.preferences.DevConfig.serverUrl(adBanner.iconUrl)).into(navigationAdImg);
                    }

                    if (View.GONE == navigationAdImg.getVisibility()) {
                        navigationAdImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    navigationAdImg.setVisibility(View.GONE);
                }
                onNotLoggedIn();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String error) {
                adLoading = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    onNotLoggedIn();
                }
            }
        });
    }

    /**
     * Requests a guide image; when one comes back it takes the place of the asset panel, otherwise
     * the asset summary is loaded instead.
     */
    public void loadGuideBanner() {
        if (guideLoading) {
            return;
        }

        guideLoading = true;
        host.request(AuthenGuideApi.getAuthenGuideNew(), new HttpCallback<Banner>() {
            @Override
            public void onSuccess(Banner data) {
                guideLoading = false;
                if (data == null || TextUtils.isEmpty(data.image)) {
                    loadAccountAsset();
                } else {
                    show(guideBgView);
                    hide(assetParView);
                    ImageRequest.loadUrlInto(data.image, guideBgView);
                    if (!TextUtils.isEmpty(data.url)) {
                        // The guide image becomes clickable only when the guide also carries a
                        // target url.
                        setClickListeners(v -> openGuideUrl(data, v), guideBgView);

                    }

                }
            }

            private void openGuideUrl(Banner data, View view) {
                Router.from(host.getContext()).to(data.url);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String error) {
                guideLoading = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    onNotLoggedIn();
                } else {
                    // Failures other than login-required fall back to the asset panel, just as an
                    // empty guide does.
                    loadAccountAsset();
                }
            }
        });
    }

    /**
     * Loads the account summary only for a logged-in user, and at most one request at a time.
     */
    public void loadAccountAsset() {
        if (!UserConfig.isLoggedIn()) {
            return;
        }

        if (accountLoading) {
            return;
        }

        accountLoading = true;
        host.request(InvestApi.getBjcgAccountSummary(), new HttpCallback<FinanceBjcgAccountSummaryModel>() {
            @Override
            public void onSuccess(FinanceBjcgAccountSummaryModel model) {
                LogUtils.debug(TAG, "" + model);
                accountLoading = false;
                // Any successful response hides the guide image so the asset panel can take its
                // place, even when the body is null.
                hide(guideBgView);
                if (model != null) {
                    bjcgAccountSummary = model;
                    hide(guideBgView);
                    refreshAssetView();
                    // Cached so loadCachedData can draw the panel on the next start before this
                    // request completes.
                    AppInitializer.save("FINANCIAL_RECOMMEND_BJCG_ACCOUNT_ASSET", bjcgAccountSummary);
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String error) {
                accountLoading = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    onNotLoggedIn();
                }
            }
        });
    }

    /**
     * Draws the summary either in full or masked, depending on the show/hide preference, then
     * re-applies the logged-out check.
     */
    private void refreshAssetView() {
        LogUtils.debug(TAG, "" + bjcgAccountSummary);
        if (bjcgAccountSummary != null) {
            if (UserConfig.isShowOrHideAmount()) {
                assetTv.setText(NumberUtils.formatDouble(Double.valueOf(bjcgAccountSummary.totalAssets)));
                assetBalanceTv.setText("" + NumberUtils.formatDouble(Double.valueOf(bjcgAccountSummary.availableBalance)));
                showAssetImg.setImageResource(R.drawable.common_trc_show);
            } else {
                // Masked mode shows a fixed placeholder for the total, blanks the balance and
                // switches the eye icon.
                assetTv.setText("*****");
                assetBalanceTv.setText("");
                showAssetImg.setImageResource(R.drawable.common_trc_hidden);
            }
            show(assetParView);
        }
        // Running after show means a logged-out state still hides the panel, so cached figures do
        // not stay visible after logout.
        onNotLoggedIn();
    }

    /**
     * Fetches the latest notices for the ticker; a non-empty page replaces the current one,
     * restarts the ticker and updates the cache.
     */
    public void loadNewNotices() {

        if (noticeLoading) {
            return;
        }
        noticeLoading = true;

        host.request(FinanceCenterApi.getNewNoticeInfo(3, 1), new HttpCallback<NewsListPage>() {
            @Override
            public void onSuccess(NewsListPage data) {
                noticeLoading = false;
                if (data != null && data.newsList != null && data.newsList.size() > 0) {
                    newNotice = data;
                    showNewNotice();
                    AppInitializer.save("FINANCIAL_RECOMMEND_NEW_NOTICE", data);
                }
                onNotLoggedIn();
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String error) {
                noticeLoading = false;
                if (ServerResultCode.NEED_LOGIN == resultCode) {
                    onNotLoggedIn();
                }
            }
        });
    }

    /**
     * Builds the ticker's two animations and its timer runnable once, then resets the ticker to
     * the first notice and works out the unread flag.
     */
    private void showNewNotice() {
        if (slideUpAnim == null || slideDownAnim == null || noticeSwitchRunnable == null) {
            noticeSwitchRunnable = new Runnable() {
                @Override
                public void run() {
                    if (slideUpAnim != null) {
                        noticeTv.startAnimation(slideUpAnim);
                    }
                }
            };

            // Uses the text view's measured height at the moment of first use plus 3 dp; e.g. a 48
            // px view at density 3 slides 48 + 9 = 57 px.
            int slideDistance = (int) (noticeTv.getMeasuredHeight() + DensityUtil.dpToPx(3));

            slideUpAnim = new TranslateAnimation(0, 0, 0, -slideDistance);
            slideUpAnim.setDuration(500);
            slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Example: with 3 notices the index runs 0, 1, 2, then 3 equals the size and
                    // wraps to 0; with 8 notices it wraps when it reaches 5.
                    noticeIndex++;

                    // cycle through at most the first five notices
                    if (newNotice.newsList.size() == noticeIndex || noticeIndex == 5) {
                        noticeIndex = 0;
                    }

                    noticeTv.setText(newNotice.newsList.get(noticeIndex).newsName);
                    // The text is swapped while the old line is off screen above, then the new
                    // line slides in from below.
                    noticeTv.startAnimation(slideDownAnim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            slideDownAnim = new TranslateAnimation(0, 0, slideDistance, 0);
            slideDownAnim.setDuration(500);
            slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each full up-and-down cycle ends by scheduling the next one 5000 ms later,
                    // so rotation continues without outside calls.
                    noticeTv.postDelayed(noticeSwitchRunnable, 5000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // New data always restarts from the first notice, keeping noticeIndex consistent with the
        // text shown.
        noticeTv.setText(newNotice.newsList.get(0).newsName);
        noticeIndex = 0;

        // Cancelling any running animation and pending switch first keeps a single rotation chain
        // when notices are shown again.
        noticeTv.clearAnimation();
        noticeTv.removeCallbacks(noticeSwitchRunnable);
        noticeTv.postDelayed(noticeSwitchRunnable, 5000);

        // The first notice's id is compared with the stored one; no stored id, or a different one,
        // marks the notices as unread.
        String newNoticeComing = UserConfig.getNewNoticeComing();
        String latestNoticeKey = newNotice.newsList.get(0).newsId;
        if (TextUtils.isEmpty(newNoticeComing)) {
            hasUnreadNotice = true;
        } else {
            hasUnreadNotice = !latestNoticeKey.equals(newNoticeComing);
        }

        if (View.GONE == noticeView.getVisibility()) {
            noticeView.setVisibility(View.VISIBLE);
        }
    }
}

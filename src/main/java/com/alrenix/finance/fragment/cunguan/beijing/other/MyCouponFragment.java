/*
 * Shows a page-by-page list of the user's coupons for the actionType given at creation, with
 * pull-to-refresh, load-more at the end and a count summary sent to a listener. loadPage is the
 * single entry for fetching: the loading flag guards it and it also calls loadSummary. On success
 * it stores the server's page index, clears the list when page 1 arrives and appends the rows.
 * Pull-to-refresh, load-more, the retry runnable and a visibility change all lead into it,
 * directly or through reloadData. The inline adapter binds each coupon by type and status, and
 * tapping a usable or locked row opens CouponDetailsFragment for it.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.CouponApi;
import com.alrenix.finance.api.model.CouponCountSummary;
import com.alrenix.finance.api.model.CouponListResponse;
import com.alrenix.finance.api.model.MyCouponItemModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.exception.ExceptionLogger;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCouponFragment extends FingerprintUnlockPage {
    /**
     * Last page index reported by the server, starting at 1; load-more asks for the one after it.
     */
    private int page = 1;
    /**
     * Rows per request, sent to the API; also the divisor in calculatePageCount, so both uses must
     * agree.
     */
    private int pageSize = 10;
    /**
     * While false, a reply for page 1 clears the list before its rows are added; reloadData sets
     * it to false.
     */
    private boolean reloading = false;
    /**
     * True from the start of a list request until its reply or failure. While set, loadPage
     * returns at once and the refresh and load-more callbacks do not start a request.
     */
    private boolean loading = false;
    private String actionType;
    private View loadingView;
    private LoadingViewHelper loadingHelper;
    /**
     * Backing list for the adapter; initViews replaces it, and after that it is only cleared or
     * appended to, so getItemCount and the bound positions follow it.
     */
    private List<MyCouponItemModel> coupons = new ArrayList<>();
    private LoadMoreAdapter pagingHelper;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Receives the coupon counts after each successful summary request; while null, the counts are
     * dropped.
     */
    private SummaryListener listener;

    /**
     * Bundle key for the action type, read back in initViews and passed unchanged to the list API.
     */
    public static final String ACTION_TYPE = "actionType";

    public static MyCouponFragment newInstance(String actionType) {
        MyCouponFragment fragment = new MyCouponFragment();
        Bundle args = new Bundle();
        args.putString(ACTION_TYPE, actionType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * loadSummary reads this field when its reply arrives, so whichever listener is set at that
     * moment gets the counts.
     */
    public void setListener(SummaryListener listener) {
        this.listener = listener;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from page 1 each time the fragment becomes visible while resumed. Before it is
        // resumed nothing runs here, and initViews does the first load.
        if (isVisibleToUser && isResumed()) {
            reloadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same caching as the detail page: the view is inflated and initialized once, and later
        // calls reuse it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_mycoupon_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        loadingView = findView(R.id.paying_loadingView);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during an in-flight request only stops the spinner. Otherwise
                // load-more is switched off and page 1 is requested; its reply switches load-more
                // back on when more pages exist.
                if (!loading) {
                    pagingHelper.setLoadMoreEnabled(false);
                    loadPage(1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        coupons = new ArrayList<MyCouponItemModel>();

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter field is created at field initialization, so it already exists here.
        recyclerView.setAdapter(adapter);
        pagingHelper = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View itemView) {
                // Uses the page the server last reported, so after page 2 this asks for page 3.
                if (!loading) {
                    loadPage(page + 1);
                }
            }
        };
        // Must be read before the first loadPage below, which sends it to the API.
        actionType = (String) getArguments().get(ACTION_TYPE);

        // The loading view's retry action starts over from page 1.
        loadingHelper = LoadingViewHelper.attach(loadingView, new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });
        // The first load shows the full loading view and requests page 1, the field's starting
        // value.
        loadingHelper.showLoading();
        loadPage(page);
    }

    /**
     * Starts over: resets page and the paging helper and clears both flags. Because loading is
     * cleared, this request goes out even if an earlier one has not answered yet.
     */
    private void reloadData() {
        page = 1;
        pagingHelper.reset();
        reloading = false;
        loading = false;
        loadPage(page);
    }

    private void loadPage(int page) {
        if (loading) {
            return;
        }
        loading = true;
        // The spinner is shown for load-more and reloads too, unless a pull gesture already shows
        // it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        loadSummary();
        // The API takes page size and page as strings. The parameter page is used here, not the
        // field; the field is updated only from the server's reply.
        request(CouponApi.getMyCouponList(actionType, pageSize + "", page + ""), new HttpCallback<CouponListResponse>() {
            @Override
            public void onSuccess(CouponListResponse response) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // A missing or empty reply shows the no-coupon view and returns before the page
                // field, the list or the load-more state is touched.
                if (response == null || response.list == null || response.list.size() == 0) {
                    loadingHelper.showNoCoupon(getActivity());
                    return;
                } else {
                    loadingHelper.hide();
                }
                // The page field follows the server's page index, not the number that was
                // requested.
                MyCouponFragment.this.page = response.pageInfo.pageIndex;
                if (!reloading) {
                    // A page-1 reply drops the old rows and scrolls back to the top before the new
                    // rows are added.
                    if (coupons != null && MyCouponFragment.this.page == 1) {
                        coupons.clear();
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                }
                coupons.addAll(response.list);
                pagingHelper.reset();
                // Load-more stays on until the last page arrives. With total 23 and pageSize 10
                // there are 3 pages, so it is on after pages 1 and 2 and off after page 3.
                pagingHelper.setLoadMoreEnabled((MyCouponFragment.this.page) != calculatePageCount(response.pageInfo.total));
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // Failure clears the loading flag so refresh, retry or load-more can try again.
                loading = false;
                refreshLayout.setRefreshing(false);
                loadingHelper.showError(code, message);
            }
        });
    }

    /**
     * Requests the counts for each coupon state and hands them to the listener as strings; a null
     * reply or a failure calls nothing. loadPage calls it on every request, so the summary is
     * refreshed with each page.
     */
    public void loadSummary() {
        request(CouponApi.getMyCouponCount(), new HttpCallback<CouponCountSummary>() {
            @Override
            public void onSuccess(CouponCountSummary response) {
                if (response == null) {
                    return;
                }
                final String usable = response.usableCount+"";
                final String used = response.usedCount+"";
                final String expired = response.expireCount+"";
                final String locked = response.lockedCount+"";
                if (listener != null) {
                    // Passed in the listener's parameter order: usable, locked, used, then the
                    // expired count as invalidCount.
                    listener.onSummaryLoaded(usable, locked, used, expired);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {

            }
        });
    }

    /**
     * Inline adapter over coupons. onBindViewHolder casts to CouponViewHolder, which is valid
     * because onCreateViewHolder only ever creates that type.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CouponViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public CouponViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_mycoupon_item, parent, false);
            return new CouponViewHolder(view);
        }

        // Binds one row in the same passes as the detail page: the type decides the amount
        // display, the status decides clicks, the stamp, the colours and the background, then the
        // name, tips and dates follow. Types 0 and 4 share the rate display here.
        public void bindItem(final CouponViewHolder holder, int position) {
            final MyCouponItemModel item = coupons.get(position);
            holder.itemView.setVisibility(View.VISIBLE);
            int couponType = item.couponType, validType = item.validType, status = item.status;
            if(TextUtils.isEmpty(item.usablePlatformDesc)){
                hideViews(holder.platformText);
            }else{
                showViews(holder.platformText);
                setText(holder.platformText,item.usablePlatformDesc);
            }
            if (couponType == 0 || couponType == 4) {
                holder.moneySignView.setVisibility(View.GONE);
                String rate;
                // Same rule as the detail page: 12.5 gives "12.50" and 0.5 gives "0.50".
                if (item.rateValue >= 1) {
                    rate = new DecimalFormat("#.00").format(item.rateValue);
                } else {
                    rate = new DecimalFormat("0.00").format(item.rateValue);
                }
                if (rate.length() <= 3) {
                    holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                } else if (rate.length() >= 4) {
                    holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                }
                holder.moneyText.setText("" + rate);
                holder.numSignView.setVisibility(View.VISIBLE);
            } else if (couponType == 1) {
                holder.moneySignView.setVisibility(View.VISIBLE);
                String money = "" + item.cashBackAmt;
                if (money.length() <= 3) {
                    holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                } else if (money.length() >= 4) {
                    holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                }
                holder.moneyText.setText("" + item.cashBackAmt);
                holder.numSignView.setVisibility(View.GONE);
            } else if (couponType == 3) {
                holder.moneySignView.setVisibility(View.GONE);
                holder.numSignView.setVisibility(View.GONE);
                holder.moneyText.setText("免费");
                holder.moneyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            } else {
                // Rows with an unknown coupon type are hidden. The visibility is set back to
                // VISIBLE at the start of each bind, so a recycled holder shows later items.
                holder.itemView.setVisibility(View.GONE);
            }

            // Usable (0) and locked (3) rows open the detail page on tap, and used and expired
            // rows are made unclickable below. A status outside 0 to 3 matches no branch, so
            // clickability, stamp and background keep their earlier values.
            if (status == 0 || status == 3) {
                if (status == 0) {//可使用
                    holder.coverImage.setVisibility(View.GONE);
                    holder.lockedText.setVisibility(View.GONE);
                    holder.coverView.setClickable(true);
                    holder.coverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentHostActivity.launch(getActivity(), CouponDetailsFragment.newInstance(item));
                        }
                    });
                } else if (status == 3) {//锁定中
                    // For types 0, 1, 3 and 4, the type background set below overwrites this one;
                    // a locked type 1 coupon ends up with the cash-back background.
                    holder.lastDateText.setVisibility(View.GONE);
                    holder.coverImage.setVisibility(View.GONE);
                    holder.lockedText.setVisibility(View.VISIBLE);
                    holder.itemContainer.setBackgroundResource(R.drawable.finance_tr_transfer);
                    holder.coverView.setClickable(true);
                    holder.coverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentHostActivity.launch(getActivity(), CouponDetailsFragment.newInstance(item));
                        }
                    });

                }
                if (couponType == 0) {//加息
                    holder.lastDateText.setTextColor(Color.parseColor("#e73228"));
                    holder.itemContainer.setBackgroundResource(R.drawable.finance_coupon_interest);
                } else if (couponType == 1) {//返现
                    holder.lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                    holder.itemContainer.setBackgroundResource(R.drawable.finance_trcash_back);
                } else if (couponType == 3) {//免服务费
                    holder.lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                    holder.itemContainer.setBackgroundResource(R.drawable.finance_trformalities);
                } else if (couponType == 4) {//转让
                    holder.lastDateText.setTextColor(Color.parseColor("#ffdc00"));
                    holder.itemContainer.setBackgroundResource(R.drawable.finance_tr_transfer);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }

                // Same day thresholds as the detail page. For locked rows, the label hidden above
                // is shown again when 1 to 7 days remain; 5 days shows the count.
                if (item.validDays > 7) { // 超过7天不显示
                    holder.lastDateText.setVisibility(View.GONE);
                } else if (7 >= item.validDays && item.validDays > 3) { //显示截至天数
                    holder.lastDateText.setVisibility(View.VISIBLE);
                    holder.lastDateText.setText("(剩余" + item.validDays + "天)");
                } else if (item.validDays == 3) {//剩3天到期
                    holder.lastDateText.setVisibility(View.VISIBLE);
                    holder.lastDateText.setText("(后天到期)");
                } else if (item.validDays == 2) {//剩2天到期
                    holder.lastDateText.setVisibility(View.VISIBLE);
                    holder.lastDateText.setText("(明天到期)");
                } else if (item.validDays == 1) {//剩1天到期
                    holder.lastDateText.setVisibility(View.VISIBLE);
                    holder.lastDateText.setText("(今天到期)");
                }
            } else if (status == 1) {//已使用
                holder.lastDateText.setVisibility(View.GONE);
                holder.lockedText.setVisibility(View.GONE);
                // setClickable(false) stops clicks on the cover even if a listener from an earlier
                // bind of this holder is still attached.
                holder.coverView.setClickable(false);
                // Used and expired rows share the grey background and differ only in the stamp
                // drawable.
                holder.itemContainer.setBackgroundResource(R.drawable.finance_trgrey);
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverImage.setBackgroundResource(R.drawable.finance_trused);

            } else if (status == 2) {//已过期
                holder.lastDateText.setVisibility(View.GONE);
                holder.lockedText.setVisibility(View.GONE);
                holder.coverView.setClickable(false);
                holder.itemContainer.setBackgroundResource(R.drawable.finance_trgrey);
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.coverImage.setBackgroundResource(R.drawable.finance_trfailure);
            }

            holder.typeText.setText(item.couponName);

            // Tips are rebuilt only when present. A holder reused for an item without tips has
            // the previous item's tip rows removed.
            if (!TextUtils.isEmpty(item.tips)) {
                renderTips(holder, position);
            } else {
                holder.tipsLayout.removeAllViews();
            }

            // validType 0 shows only the end date; any other value shows a from-to range.
            if (validType == 0) {
                holder.timeText.setText(formatDate(item.validTo));
            } else {
                holder.timeText.setText(formatDate(item.validFrom) + "至" + formatDate(item.validTo));
            }
        }
        @Override
        public int getItemCount() {
            return coupons.size();
        }
    };


    /**
     * Holds the row's views, looked up once when the holder is created so that bindItem can reuse
     * them when the row is recycled. As an inner class, each holder keeps a reference to the
     * fragment.
     */
    class CouponViewHolder extends BaseViewHolder {
        private View itemContainer;
        private View coverView;
        private TextView moneySignView;
        private TextView moneyText;
        private TextView numSignView;
        private TextView typeText;
        private LinearLayout tipsLayout;
        private TextView timeText;
        private TextView lastDateText;
        private ImageView coverImage;
        private TextView lockedText;
        private TextView platformText; //平台


        public CouponViewHolder(View itemView) {
            super(itemView);
            itemContainer = findView(R.id.mycoupon_item_view);
            coverView = findView(R.id.mycoupon_item_cover);
            moneySignView = (TextView) findView(R.id.mycoupon_item_money_sign);
            moneyText = (TextView) findView(R.id.mycoupon_item_money);
            numSignView = (TextView) findView(R.id.mycoupon_item_num_sign);
            typeText = (TextView) findView(R.id.mycoupon_item_type);
            tipsLayout = (LinearLayout) findView(R.id.mycoupon_item_tip);
            timeText = (TextView) findView(R.id.mycoupon_item_time);
            lastDateText = (TextView) findView(R.id.mycoupon_item_lastdate);
            coverImage = (ImageView) findView(R.id.mycoupon_cover);
            lockedText = (TextView) findView(R.id.mycoupon_locked);
            platformText = (TextView) findView(R.id.mycouponPlatform);
        }
    }

    /**
     * Rebuilds the row's tip area. It adds one row per "<br/>" piece, or a single row when there
     * is no separator, all with the card tip layout; "0" leaves the area empty. Any exception is
     * logged and swallowed, so bindItem goes on to fill the name and dates. bindItem calls this
     * only for non-empty tips, so tips is not null here.
     */
    private void renderTips(CouponViewHolder holder, int position) {
        try {
            String tips = coupons.get(position).tips;
            // Clearing first keeps a previous item's rows out of a recycled holder.
            holder.tipsLayout.removeAllViews();
            if (!"0".equals(tips)) {
                if (tips.contains("<br/>")) {
                    String[] tipsArray = tips.split("<br/>");
                    for (int i = 0; i < tipsArray.length; i++) {
                        View view = View.inflate(getContext(), R.layout.finance_bjcg_mycoupon_tip_item, null);
                        TextView textView = view.findViewById(R.id.mycoupon_item_rule);
                        textView.setText(tipsArray[i]);
                        holder.tipsLayout.addView(view, i);
                    }
                } else {
                    View view = View.inflate(getContext(), R.layout.finance_bjcg_mycoupon_tip_item, null);
                    TextView textView = view.findViewById(R.id.mycoupon_item_rule);
                    textView.setText(tips);
                    holder.tipsLayout.addView(view, 0);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Ceiling division: 20 rows give 2 pages, 21 give 3 and 0 gives 0. The result is also stored
     * in totalPages.
     */
    private int calculatePageCount(int totalCount) {
        if (totalCount % pageSize == 0) {

            totalPages = totalCount / pageSize;

        } else {

            totalPages = (totalCount / pageSize) + 1;
        }
        return totalPages;
    }



    /**
     * Written only by calculatePageCount; it holds the page count from the latest non-empty list
     * reply.
     */
    private int totalPages; // 总页数

    /**
     * Milliseconds since the epoch, formatted as year.month.day in the default time zone, as on
     * the detail page.
     */
    private String formatDate(long date) {
        Date sDate = new Date(date);
        return new SimpleDateFormat("yyyy.MM.dd").format(sDate);
    }


    /**
     * Receives the four counts as decimal strings. It is called once for each summary request that
     * returns a non-null reply, and loadPage issues one such request per call.
     */
    public interface SummaryListener {
        void onSummaryLoaded(String usableCount, String lockedCount, String usedCount, String invalidCount);
    }
}

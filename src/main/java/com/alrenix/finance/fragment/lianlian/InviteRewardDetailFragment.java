/*
 * Lists the commission records behind one reward entry, fetched page by page for a date range
 * worked out from that entry's createtime and the flag argument. initViews builds the views and
 * the range. onResume, pull-to-refresh and the retry action ask for page 1, and the load-more row
 * asks for page + 1. All of these go through loadRewards. The rewards list, page and the loading
 * flag are shared by the adapter and the request callbacks, and loading lets only one request run
 * at a time.
 */
package com.alrenix.finance.fragment.lianlian;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.RewardApi;
import com.alrenix.finance.api.model.CommissionPage;
import com.alrenix.finance.api.model.InviteRewardModel;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.flow.NumberUtils;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.router.Router;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * @des 个人奖励详情
 */
public class InviteRewardDetailFragment extends FingerprintUnlockPage {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private View loadingView;
    private LoadMoreAdapter loadMoreListener;
    private LoadingViewHelper stateHelper;
    private SimpleDateFormat dateFormat;
    /**
     * Reward entry passed in through newInstance; its money fills the header sum and its
     * createtime fixes the date range.
     */
    private InviteRewardModel.ListBean rewardBean;
    /**
     * First and last day of the queried range, as yyyy-MM-dd. They are set once in initViews and
     * sent with every page request.
     */
    private String startDate;
    private String endDate;

    /**
     * Rows shown by the adapter, in the order pages arrive; page 1 replaces them and later pages
     * append.
     */
    private ArrayList<CommissionPage.CommissionRecord> rewards = new ArrayList<>();
    /**
     * Last page number that loaded successfully; load-more asks for the one after it.
     */
    private int page = 1;
    /**
     * True from the moment a request is sent until its success or failure callback runs.
     */
    private boolean loading = false;

    /**
     * Puts the reward entry and flag into the arguments, which initViews reads back, so the
     * fragment must be built this way. The flag goes in with putSerializable and comes out with
     * getString, which returns the same String.
     */
    public static InviteRewardDetailFragment newInstance(String flag, InviteRewardModel.ListBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("InviteRewardModel", bean);
        args.putSerializable("flag", flag);
        InviteRewardDetailFragment fragment = new InviteRewardDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance, so later calls reuse
        // rootView and the state held in the fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_reward_details, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {

        Bundle bundle = getArguments();
        rewardBean = (InviteRewardModel.ListBean) bundle.getSerializable("InviteRewardModel");
        String flag = bundle.getString("flag");
        setText(R.id.toolbar_title, "个人奖励");
        setText(R.id.toolbar_right_txt, "奖励说明");
        showViews(new int[]{R.id.toolbar_right_txt});
        setClickListeners(this, new int[]{R.id.toolbar_right_txt, R.id.toolbar_back_btn});

        // The header total comes from the passed entry, not from the loaded records.
        setText(R.id.tv_month_sum, NumberUtils.formatStringValue(rewardBean.money));

        refreshLayout = (SwipeRefreshLayout) findView(R.id.fund_child_swipe);
        SwipeRefreshStyler.setColorScheme(refreshLayout);
        // A pull asks for page 1 again. If a request is already running, loadRewards drops the
        // call and the spinner stops when that request ends.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRewards(1);
            }
        });

        loadingView = findView(R.id.loadingView);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        //账单的时间格式：2017-07-01
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Start of range: the 1st of the createtime month, or of the month before it when flag is
        // history. The month is moved before the day is set to 1, so a date that the move clamps
        // into a shorter month still ends on the 1st of that month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(rewardBean.createtime);
        if ("history".equals(flag)) {
            calendar.add(Calendar.MONTH, -1);
        } else {
            // Adding zero months keeps the createtime month.
            calendar.add(Calendar.MONTH, 0);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        startDate = dateFormat.format(calendar.getTime());

        // End of range, built from a fresh Calendar. Worked case: a createtime on the 15th of
        // month M gives the 1st to the last day of M-1 for history, and the 1st to the last day of
        // M otherwise.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(rewardBean.createtime);
        if ("history".equals(flag)) {
            calendar1.set(Calendar.DAY_OF_MONTH, 0);//设为0号,即上个月的最后一天
        } else {
            // getActualMaximum gives the real length of that month, so 28, 29, 30 or 31 as the
            // case may be.
            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        endDate = dateFormat.format(calendar1.getTime());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads straight from rewards. loadRewards changes that list and then redraws
        // through loadMoreListener.notifyDataSetChanged.
        recyclerView.setAdapter(new RecyclerView.Adapter<RewardDetailHolder>() {
            @Override
            public RewardDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RewardDetailHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.finance_frg_reward_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RewardDetailHolder holder, int position) {
                CommissionPage.CommissionRecord t = rewards.get(position);
                // Double.valueOf turns commissionMoney into the number that AmountFormatter takes.
                // Amounts always get a leading plus.
                holder.amountView.setText("+" + AmountFormatter.formatAmount(Double.valueOf(t.commissionMoney)));
                holder.titleView.setText(t.commissionType);
                // dateDate is read as epoch milliseconds and shown as yyyy-MM-dd in the device
                // time zone.
                holder.timeView.setText(dateFormat.format(Long.valueOf(t.dateDate)));
            }

            @Override
            public int getItemCount() {
                return rewards.size();
            }
        });

        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View view) {
                // The next page is requested without changing page. onSuccess sets page to the page
                // number that actually loaded.
                loadRewards(page + 1);
            }
        };
        // Load-more stays off until a loaded page reports more rows than are shown.
        loadMoreListener.setLoadMoreEnabled(false);
        loadMoreListener.notifyDataSetChanged();

        stateHelper = LoadingViewHelper.attach(loadingView, new RetryAction() {
            @Override
            public void execute() {
                loadRewards(1);
            }
        });
        // The loading view stays up until the first response; the first request itself is sent
        // from onResume.
        stateHelper.showLoading();
    }

    /**
     * Fetches one page of records for startDate to endDate. On success, page 1 either shows the
     * empty state or replaces the list, and later pages append. On failure the error view with its
     * retry is shown and page is left unchanged.
     */
    private void loadRewards(final int pageNo) {
        // Calls made while a request is running are dropped, not queued. So a pull, retry, resume
        // or load-more during a request sends nothing.
        if (loading) return;
        loading = true;
        request(RewardApi.getRewardDetail(startDate, endDate, pageNo), new HttpCallback<CommissionPage>() {
            @Override
            public void onSuccess(CommissionPage t) {
                loading = false;
                refreshLayout.setRefreshing(false);
                // Only page 1 decides between the empty state and a fresh list; an empty later
                // page just adds nothing.
                if (pageNo <= 1) {
                    //返回成功时，但列表为空
                    if (t == null || (t.list == null || t.list.size() == 0)) {
                        //预留暂无数据的界面
                        stateHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                        // Returning here leaves page, rewards and load-more as they were.
                        return;
                    }

                    // Hides the loading or error view so that the list shows.
                    stateHelper.hide();

                    if (rewards.size() > 0) {
                        rewards.clear();
                    }
                }

                // page follows the request that succeeded. After a failed load-more it stays put,
                // so the next load-more asks for the same page again.
                page = pageNo;
                if (t != null) {
                    if (t.list != null && t.list.size() > 0) {
                        rewards.addAll(t.list);
                    }
                    // More pages are offered while the number of loaded rows is below pageInfo.total.
                    // No pageInfo turns load-more off.
                    boolean enable = t.pageInfo != null && rewards.size() < t.pageInfo.total;
                    // Worked case: with a total of 25 and pages of 10, load-more stays on at 10
                    // and 20 rows and goes off once page 3 brings the count to 25.
                    loadMoreListener.setLoadMoreEnabled(enable);
                    loadMoreListener.notifyDataSetChanged();
                } else {
                    // A null body turns load-more off without redrawing the list.
                    loadMoreListener.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure(ServerResultCode errCode, String message) {
                // Clearing the flag and spinner first lets a retry from the error view send a new
                // request.
                loading = false;
                refreshLayout.setRefreshing(false);
                stateHelper.showError(errCode, message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_back_btn) {
            handleBack();
        } else if (id == R.id.toolbar_right_txt) {
            // The toolbar's right text opens the reward explanation page through the Router.
            Router.from(getActivity()).to("https://sale.example/promotion/invitation_award_state_h5");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first, reloads page 1 unless a request is already running.
        loadRewards(1);
    }

    /**
     * Holds the title, amount and time views of one record row; tv_reward_auth is the amount view.
     */
    class RewardDetailHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView amountView;
        private TextView timeView;

        public RewardDetailHolder(View itemView) {
            super(itemView);
            titleView = (TextView) findView(R.id.tv_reward_title);
            amountView = (TextView) findView(R.id.tv_reward_auth);
            timeView = (TextView) findView(R.id.tv_reward_time);
        }
    }
}

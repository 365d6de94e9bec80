/*
 * Shows the repayment schedule for one item as a list framed by a top and a bottom text row. The
 * schedule comes from InvestApi.getSbRepayRecords, using the itemId given to newInstance. loadData
 * runs on every resume, but only the first load drives the loading view, so later failures or
 * empty results keep the rows already shown. RepayAdapter reads repayItems, topText and bottomText
 * straight from the fragment. Each repayment row expands or collapses by toggling its adapter
 * position in selectedPositions, which bindRecord checks when drawing the row.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.RepayPlan2;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment.FrgClickListener;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ValueUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 还款明细列表，列表首尾各有一段说明文字
 */

public class InvestTxProFragment extends FingerprintUnlockPage {

    private static final String ITEM_ID_KEY = "itemId";
    private FrgClickListener listener;

    private LoadingViewHelper loadingHelper;
    private RecyclerView recyclerView;

    /**
     * True until the first non-empty result arrives. While it is true, loads show the full-screen
     * loading view and errors replace the list.
     */
    private boolean firstLoad = true;
    private boolean loading = false;
    private List<RepayPlan2.RepayItem> repayItems;
    /**
     * Adapter positions of expanded rows, held by the fragment rather than the holders so
     * expansion survives row recycling. Positions start at 1 because 0 is the top text row.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();
    private String topText, bottomText, itemId;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the item id
     * travels in the Bundle set by newInstance.
     */
    public InvestTxProFragment() {
    }

    public static InvestTxProFragment newInstance(String itemId) {
        InvestTxProFragment frg = new InvestTxProFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ITEM_ID_KEY, itemId);
        frg.setArguments(bundle);
        return frg;
    }

    public void setListener(FrgClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_second_invest_txpro, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {

        // Requires the arguments Bundle that newInstance sets.
        itemId = getArguments().getString(ITEM_ID_KEY);

        hideViews(new int[]{R.id.detailTxProTopView});

        //初始化RecyclerView
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RepayAdapter());

        //初始化加载条
        loadingHelper = LoadingViewHelper.attach(
                findView(R.id.frg_main_toinvest_tplusx_detail_products_loadingView)
                , new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        loadData();
                    }
                });

        repayItems = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes the schedule, but the full-screen loading view only appears
        // before the first successful load.
        if (firstLoad) loadingHelper.showLoading();
        loadData();
    }

    private void loadData() {
        if (loading) return;
        loading = true;
        request(InvestApi.getSbRepayRecords(itemId),
                new HttpCallback<RepayPlan2>() {
                    @Override
                    public void onSuccess(RepayPlan2 repayPlan2) {
                        loading = false;
                        // An empty or missing schedule shows the no-data state only on the first
                        // load. On later loads it just returns, keeping the previous rows and
                        // texts.
                        if (repayPlan2 == null || repayPlan2.borrowerLoanRepayList == null
                                || repayPlan2.borrowerLoanRepayList.size() == 0){
                            if (firstLoad) {
                                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                            }
                            return;
                        }

                        // The header texts are stored here and drawn by the header holders the
                        // next time they bind.
                        topText = repayPlan2.loanInfo;
                        bottomText = repayPlan2.bottomNameDict;

                        if (firstLoad) {
                            firstLoad = false;
                            loadingHelper.hide();
                        }
                        //还款计划
                        if (!ValueUtils.isEqual(repayItems, repayPlan2.borrowerLoanRepayList)) {
                            // Reached only when ValueUtils.isEqual reports that the new list
                            // differs, so a resume that returns the same schedule skips the rebind
                            // and leaves expanded rows as they are.
                            repayItems = repayPlan2.borrowerLoanRepayList;
                            //清除无效position
                            HashSet<Integer> temp = new HashSet<>();
                            // Keeps only expanded positions below the new list size. For example,
                            // {2, 5} with a new list of 4 items becomes {2}.
                            for (Integer position : selectedPositions) {
                                if (position < repayItems.size()) {
                                    temp.add(position);
                                }
                            }
                            selectedPositions = temp;
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode statusCode, String failureMessage) {
                        loading = false;
                        // Failures after the first load are silent, and the rows from the last
                        // success stay visible.
                        if (firstLoad) loadingHelper.showError(statusCode, failureMessage);
                    }
                }
        );
    }


    //适配器
    class RepayAdapter extends RecyclerView.Adapter {
        private static final int TYPE_TOP = 1, TYPE_ITEM = 2, TYPE_BOTTOM = 3;
        private PlanHeaderHolder topHolder, bottomHolder;

        @Override
        public int getItemCount() {
            // Adds two rows for the texts, so 3 repayments give 5 rows. An empty list gives 0, so
            // the texts are not shown either.
            return repayItems == null || repayItems.size() == 0 ? 0 : repayItems.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the top text, 1 through size are repayments, and size + 1 is the
            // bottom text; with 3 items the bottom row is position 4.
            if (position == 0) {
                return TYPE_TOP;
            } else if (position <= repayItems.size()) {
                return TYPE_ITEM;
            } else {
                return TYPE_BOTTOM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }

        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            // The top and bottom rows are each created once and cached, and later requests get the
            // same holder back. Both inflate the same layout and differ only in which TextView
            // they fill.
            if (TYPE_TOP == viewType) {
                if (topHolder == null) {
                    topHolder = new PlanHeaderHolder(
                            LayoutInflater.from(getActivity())
                                    .inflate(R.layout.finance_frg_bjcg_biddetail_repay_records_tv, parent, false));
                }
                return topHolder;
            } else if (TYPE_ITEM == viewType) {
                return new RepayRecordHolder(
                        LayoutInflater.from(getActivity())
                                .inflate(R.layout.finance_frg_bjcg_biddetail_repay_records, parent, false)
                );
            } else {
                if (bottomHolder == null) {
                    bottomHolder = new PlanHeaderHolder(
                            LayoutInflater.from(getActivity())
                                    .inflate(R.layout.finance_frg_bjcg_biddetail_repay_records_tv, parent, false));
                }
                return bottomHolder;
            }
        }

        public void bindHolder(BaseViewHolder holder, int position) {
            // Header rows bind through the cached holders, which fill topTv or bottomTv
            // respectively.
            if (position == 0) {
                if (topHolder != null) {
                    topHolder.bindTopText();
                }
            } else if (position <= repayItems.size()) {
                ((RepayRecordHolder) holder).bindRecord(position);
            } else {
                if (bottomHolder != null) {
                    bottomHolder.bindBottomText();
                }
            }
        }
    }

    //第一次、最后一次出现的文字
    class PlanHeaderHolder extends BaseViewHolder {
        private TextView topTv, bottomTv;

        public PlanHeaderHolder(View itemView) {
            super(itemView);
            topTv = (TextView) findView(R.id.detailPlanProTopTv);
            bottomTv = (TextView) findView(R.id.detailPlanProBottomTv);
        }

        /**
         * Hides topTv when topText is empty, otherwise shows and fills it; bottomTv is left as the
         * layout set it.
         */
        public void bindTopText() {
            if (TextUtils.isEmpty(topText)) {
                hide(new View[]{topTv});
            } else {
                show(new View[]{topTv});
                setText(topTv, topText);
            }
        }

        /**
         * Works like bindTopText, but for bottomText and bottomTv.
         */
        public void bindBottomText() {
            if (TextUtils.isEmpty(bottomText)) {
                hide(new View[]{bottomTv});
            } else {
                show(new View[]{bottomTv});
                setText(bottomTv, bottomText);
            }
        }
    }

    //还款明细条目
    class RepayRecordHolder extends BaseViewHolder {
        private View shortView, longView, contentView;
        private ImageView showIcon;
        private TextView numTv, timeTv, realTimeTv, moneyTv, realMoneyTv, statusTv;

        public RepayRecordHolder(View itemView) {
            super(itemView);
            shortView = findView(R.id.repayRecordsShortView);
            longView = findView(R.id.repayRecordsLongView);
            showIcon = (ImageView) findView(R.id.repayRecordsShowView);
            contentView = findView(R.id.repayRecordsContentView);

            numTv = (TextView) findView(R.id.repayRecordsNumTv);
            timeTv = (TextView) findView(R.id.repayRecordsTimeTv);//预计还款时间
            realTimeTv = (TextView) findView(R.id.repayRecordsRealTimeTv);//实际还款时间
            moneyTv = (TextView) findView(R.id.repayRecordsMoneyTv);//预计还款本息
            realMoneyTv = (TextView) findView(R.id.repayRecordsRealMoneyTv);//实际还款本息
            statusTv = (TextView) findView(R.id.repayRecordsStatusTv);//状态

            // Only contentView toggles expansion. The tap handler reads the adapter position that
            // bindRecord stored as the tag.
            setClickListeners(v -> {
                toggleSelected(itemView, v);
            }, contentView);
        }

        //改变展开关闭
        private void toggleSelected(View itemView, View v) {
            // The tag is the adapter position set by bindRecord, so the holder must have been
            // bound before a tap.
            int position = (int) itemView.getTag();
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position);
            } else {
                selectedPositions.add(position);
            }
            // Redraws just this row, so bindRecord switches it between the short and long views.
            recyclerView.getAdapter().notifyItemChanged(position);
        }

        public void bindRecord(int position) {
            itemView.setTag(position);
            // Adapter position 1 maps to repayItems[0] because the top text row takes position 0.
            RepayPlan2.RepayItem repayItem = repayItems.get(position - 1);
            // Shows the period number, e.g. no 3 becomes 第3期.
            setText(numTv, "第" + repayItem.no + "期");
            // Each field is a grey label followed by a dark value; the status value is drawn in
            // blue.
            setText(timeTv, Html.fromHtml("<font color=\"#999999\">预计还款时间：</font>" + "<font color=\"#333333\">" + repayItem.repayDate + "</font>"));
            setText(realTimeTv, Html.fromHtml("<font color=\"#999999\">实际还款时间：</font>" + "<font color=\"#333333\">" + repayItem.actualRepayDate + "</font>"));
            setText(moneyTv, Html.fromHtml("<font color=\"#999999\">预计还款本息：</font>" + "<font color=\"#333333\">" + repayItem.repayMoney + "元" + "</font>"));
            setText(realMoneyTv, Html.fromHtml("<font color=\"#999999\">实际还款本息：</font>" + "<font color=\"#333333\">" + repayItem.actualRepayMoney + "元" + "</font>"));
            setText(statusTv, Html.fromHtml("<font color=\"#999999\">还款状态：</font>" + "<font color=\"#219ce4\">" + repayItem.statusStr + "</font>"));

            // Expanded rows show the long view, the actual repayment time and amount, and the
            // hide-more icon. Collapsed rows show only the short view and the show-more icon.
            if (selectedPositions.contains(position)) {
                show(new View[]{longView, realTimeTv, realMoneyTv});
                hide(new View[]{shortView});
                showIcon.setImageResource(R.drawable.finance_img_hide_more);
            } else {
                hide(new View[]{longView, realTimeTv, realMoneyTv});
                show(new View[]{shortView});
                showIcon.setImageResource(R.drawable.finance_img_show_more);
            }
        }
    }

}

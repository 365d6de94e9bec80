/*
 * Shows a repayment schedule. loadList requests the list on every resume, from the loading view's
 * retry action, and from refreshIfNeeded after a failed load. A successful result replaces the
 * shared items list, which the inner adapter reads directly, and the total of every payment is
 * written to the count text. The sort icon flips the descending flag and re-sorts items in place
 * by surplusDays. A failure sets needsRefresh so that a later refreshIfNeeded call retries.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.RepaymentListResponse;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.NoScrollListView;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 描述:还款计划
 */
public class BackbillFragment extends FingerprintUnlockPage {
    private static final String KEY_INVEST_TYPE = "investType";

    /**
     * Reads items from the enclosing fragment on every call, so whatever list is currently
     * assigned to items is what gets displayed.
     */
    private BackbillAdapter adapter;

    //listview
    private NoScrollListView listView;
    //还款计划总金额
    private TextView countText;

    private View listLayout;

    //还款计划列表
    private ArrayList<RepaymentListResponse.RepaymentItem> items = new ArrayList<>();

    /**
     * Holds the current sort direction. It is not reset when a new list arrives, so the next tap
     * sorts opposite to whichever order was applied last.
     */
    private boolean descending = false;
    /**
     * Set by a failed load and cleared by any successful response, including an empty one.
     */
    private boolean needsRefresh = false;

    private String investType;

    private LoadingViewHelper loadingView;

    /**
     * The invest type travels in the arguments Bundle so it is available again when initViews
     * reads it.
     */
    public static BackbillFragment newInstance(String investType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_INVEST_TYPE, investType);
        BackbillFragment fragment = new BackbillFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so returning to this fragment reuses the same
        // views and skips initViews.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_backbill, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        listView = findView(R.id.backbill_listview);
        countText = findView(R.id.backbill_txt_count);
        listLayout = findView(R.id.backbill_listview_layout);
        adapter = new BackbillAdapter();
        listView.setAdapter(adapter);
        setClickListeners(this, R.id.imgSort);

        investType = getArguments().getString(KEY_INVEST_TYPE);
        // The retry action calls loadList again, which lets the error state offered by this helper
        // restart the request.
        loadingView = LoadingViewHelper.attach(findView(R.id.backbill_loadingView),
                new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        loadList();
                    }
                });
        // The loading state shows until the first response arrives, because onResume triggers that
        // first load.
        loadingView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so the schedule is re-fetched whenever the page comes back into
        // view.
        loadList();
    }

    @Override
    public void onClick(View view) {
        if (R.id.imgSort == view.getId()) {
            // Sorting zero or one item cannot change the order, so the tap is ignored and the flag
            // keeps its value.
            if (0 == itemCount() || 1 == itemCount()) {
                return;
            }

            if (descending) {
                descending = false;
                sortAscending();
            } else {
                descending = true;
                sortDescending();
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 如果上次请求失败，现在重新刷新一下
     */
    public void refreshIfNeeded() {
        // Only reloads when the previous request failed. Otherwise the data from the last
        // successful load is kept.
        if (needsRefresh) {
            loadList();
        }
    }

    private void loadList() {
        request(InvestApi.getSbPaymentBillList(), new HttpCallback<RepaymentListResponse>() {
            @Override
            public void onSuccess(RepaymentListResponse result) {
                needsRefresh = false;
                // A null response, a null list or an empty list all show the NO_DATA state and
                // hide the total and the list.
                if (null == result || null == result.repaymentList || 0 == result.repaymentList.size()) {
                    loadingView.showError(ServerResultCode.NO_DATA, "");
                    hideViews(countText, listView, listLayout);
                    return;
                }
                loadingView.hide();
                showViews(countText, listView, listLayout);

                // The adapter keeps no copy, so assigning the new list and notifying is enough to
                // redraw. The server's order is shown until the next sort tap.
                items = result.repaymentList;
                adapter.notifyDataSetChanged();

                // Sums every item's payment. For example, payments of 100.5 and 200 give a total
                // of 300.5, which is then passed to AmountFormatter.
                double total = 0;
                for (RepaymentListResponse.RepaymentItem repaymentItem : items) {
                    total += repaymentItem.payment;
                }
                setText(countText, "" + AmountFormatter.formatAmount(total));
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                // Marks the data as stale so refreshIfNeeded will request it again. The error text
                // is shown both as a toast and in the loading view.
                needsRefresh = true;
                ToastUtils.showToast(msg);
                loadingView.showError(resultCode, msg);
                listLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Treats a null list as empty. onClick uses this count to decide whether sorting is worth
     * doing.
     */
    public int itemCount() {
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    private void sortAscending() {
        if (null == items && 0 == items.size()) {
            return;
        }
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareAscending((RepaymentListResponse.RepaymentItem) o1, (RepaymentListResponse.RepaymentItem) o2);
            }

            public int compareAscending(RepaymentListResponse.RepaymentItem b1,
                                        RepaymentListResponse.RepaymentItem b2) {
                // Orders by surplusDays from smallest to largest. For example, with items at 3 and
                // 7 days the comparison gives -1, so the 3-day item comes first. Equal days give
                // 0, and Collections.sort is stable, so those items keep their existing relative
                // order.
                return b1.surplusDays > b2.surplusDays ? 1 : (b1.surplusDays == b2.surplusDays ? 0 : -1);
            }
        });
    }

    private void sortDescending() {
        if (null == items && 0 == items.size()) {
            return;
        }
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareDescending((RepaymentListResponse.RepaymentItem) o1, (RepaymentListResponse.RepaymentItem) o2);
            }

            public int compareDescending(RepaymentListResponse.RepaymentItem b1,
                                         RepaymentListResponse.RepaymentItem b2) {
                // This is the mirror of the ascending comparison. With items at 3 and 7 days it
                // returns 1 for (3, 7), so the 7-day item comes first.
                return b1.surplusDays > b2.surplusDays ? -1 : (b1.surplusDays == b2.surplusDays ? 0 : 1);
            }
        });
    }

    class BackbillAdapter extends BaseAdapter {

        private class BackbillViewHolder {
            private TextView dateView;
            private TextView timeView;
            private TextView moneyView;
        }

        @Override
        public int getCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return null == items ? 0 : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BackbillViewHolder holder;
            // A recycled row already carries its holder in its tag, so the three TextViews are
            // looked up only when a row is first inflated.
            if (null == view) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.finance_bjcg_adapter_backbill, viewGroup, false);
                holder = new BackbillViewHolder();
                holder.dateView = (TextView) view.findViewById(R.id.backbill_adapter_date);
                holder.timeView = (TextView) view.findViewById(R.id.backbill_adapter_time);
                holder.moneyView = (TextView) view.findViewById(R.id.backbill_adapter_money);
                view.setTag(holder);
            } else {
                holder = (BackbillViewHolder) view.getTag();
            }
            // Each row shows the bill date, the remaining-days text from surplusDaysStr, and the
            // formatted payment amount.
            RepaymentListResponse.RepaymentItem item = items.get(i);
            holder.dateView.setText(item.billDate);
            holder.timeView.setText(item.surplusDaysStr);
            holder.moneyView.setText(AmountFormatter.formatAmount(item.payment));
            return view;
        }
    }
}

/*
 * Shows the user's received repayment records in a list with a total, loaded from
 * FinanceCenterApi.getEarningBill each time the page resumes. The fetched records are copied into
 * the bills list, which the adapter reads directly, so refilling or sorting that list only needs
 * notifyDataSetChanged to redraw. A sort button flips the list in place between ascending and
 * descending receiveDate order. A failed load sets loadFailed so refreshIfFailed can try again,
 * and the loading helper shows a spinner, an error with retry, or hides to reveal the list.
 */
package com.alrenix.finance.fragment.lianlian;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.model.ReceiveRecord;
import com.alrenix.finance.api.model.ReceiveRecordList;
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
import java.util.List;

/**
 * 回款详细记录
 */
public class BackbillFragment extends FingerprintUnlockPage {


    /**
     * Single list instance shared with BillAdapter; it is cleared and refilled, never replaced, so
     * the adapter keeps reading the same data.
     */
    private ArrayList<ReceiveRecord> bills = new ArrayList<>();
    private NoScrollListView listView;
    private TextView countView;
    private View listLayout;
    private BillAdapter adapter;
    /**
     * Direction of the last sort; it starts false, so the first tap sorts descending. A reload
     * keeps this value even though new data arrives in server order.
     */
    private boolean sortDescending = false;
    /**
     * Retry from the error view re-runs onResume, which in turn calls loadBills.
     */
    private Runnable retryTask = new RetryAction() {
        @Override
        public void execute() throws Exception {
            BackbillFragment.this.onResume();
        }
    };
    private LoadingViewHelper loadingHelper;
    private View loadingView;
    /**
     * Set on a failed request and cleared on any success, including an empty result, so
     * refreshIfFailed reloads only after a real failure.
     */
    private boolean loadFailed = false;

    public static BackbillFragment newInstance() {
        return new BackbillFragment();
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is recreated, so
        // initViews runs once per fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_backbill, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        listView = (NoScrollListView) findView(R.id.backbill_listview);
        countView = (TextView) findView(R.id.backbill_txt_count);
        listLayout = findView(R.id.backbill_listview_layout);
        setClickListeners(this, R.id.imgSort);
        // BillAdapter stores this same list reference, so later changes to bills appear after
        // notifyDataSetChanged.
        adapter = new BillAdapter(getActivity(), bills);
        listView.setAdapter(adapter);
        setClickListeners(this, R.id.imgSort); // 排序
        loadingView = findView(R.id.backbill_loadingView);
        loadingHelper = LoadingViewHelper.attach(loadingView, retryTask);
        loadingHelper.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the page always refetches the records.
        loadBills();
    }

    /**
     * 上次加载失败时重新加载
     */
    public void refreshIfFailed() {
        if (loadFailed) loadBills();
    }

    @Override
    public void onClick(View v) {
        if (R.id.imgSort == v.getId()) {
            // With zero or one record there is nothing to reorder, and the direction flag stays
            // unchanged.
            if (0 == getBillCount() || 1 == getBillCount()) return;
            // Each tap switches between ascending and descending order by receiveDate.
            if (sortDescending) {
                sortDescending = false;
                sortAscending();
            } else {
                sortDescending = true;
                sortDescending();
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void loadBills() {
        request(FinanceCenterApi.getEarningBill(), new HttpCallback<ReceiveRecordList>() {
            @Override
            public void onSuccess(ReceiveRecordList results) {
                loadFailed = false;
                // A missing or empty result still counts as success: loadFailed stays false, the
                // no-data message shows, and bills keeps its previous contents behind the hidden
                // list.
                if (null == results || null == results.details || results.details.size() == 0) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据\n历史数据请前往PC端查看");
                    listView.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                    return;
                }
                loadingHelper.hide();
                listLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                bills.clear();
                bills.addAll(results.details);
                adapter.notifyDataSetChanged();
                // The total is summed from the freshly copied records, e.g. amounts 100.5 and 200
                // give 300.5 before formatting.
                double total = 0d;
                for (ReceiveRecord bill : bills) {
                    total += bill.receiveAmount;
                }
                countView.setText("合计:" + AmountFormatter.formatAmount(total));
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                // Marks the failure so refreshIfFailed will reload; the message is shown both as a
                // toast and in the loading view.
                loadFailed = true;
                ToastUtils.showToast(s);
                loadingHelper.showError(serverResultCode, s);
                listLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        });
    }


    private int getBillCount() {
        return null == bills ? 0 : bills.size();
    }

    /**
     * 正序排列
     */
    private void sortAscending() {
        if (bills == null && bills.size() == 0) return;
        // Sorts bills in place, so the adapter, which holds the same list, sees the new order once
        // notified.
        Collections.sort(bills, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareAscending((ReceiveRecord) object1, (ReceiveRecord) object2);
            }

            public int compareAscending(ReceiveRecord obj1, ReceiveRecord obj2) {
                // Only the sign of receiveDate.compareTo matters; it is reduced to 1, 0 or -1,
                // putting the smaller receiveDate first.
                if (obj1.receiveDate.compareTo(obj2.receiveDate) > 0)
                    return 1;
                else if (obj1.receiveDate.compareTo(obj2.receiveDate) == 0)
                    return 0;
                return -1;
            }
        });
    }

    /**
     * 倒序排列
     */
    private void sortDescending() {
        if (bills == null && bills.size() == 0) return;
        Collections.sort(bills, new Comparator() {

            @Override
            public int compare(Object object1, Object object2) {
                return compareDescending((ReceiveRecord) object1, (ReceiveRecord) object2);
            }

            public int compareDescending(ReceiveRecord obj1, ReceiveRecord obj2) {
                // Same comparison with the signs swapped, so the greater receiveDate comes first;
                // equal dates return 0 and Collections.sort keeps their relative order.
                if (obj1.receiveDate.compareTo(obj2.receiveDate) > 0)
                    return -1;
                else if (obj1.receiveDate.compareTo(obj2.receiveDate) == 0)
                    return 0;
                return 1;
            }
        });
    }

    /**
     * Binds each ReceiveRecord to a row showing its date, info text and formatted amount,
     * recycling rows through a holder stored in the view tag.
     */
    class BillAdapter extends BaseAdapter {
        private Context context;
        private List<ReceiveRecord> bills;

        public BillAdapter(Context context, List<ReceiveRecord> bills) {
            this.context = context;
            this.bills = bills;
        }

        @Override
        public int getCount() {
            return null == bills ? 0 : bills.size();
        }

        @Override
        public Object getItem(int position) {
            return null == bills ? 0 : bills.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillItemHolder holder;
            // A row is inflated only when no recycled view is given; on reuse the tagged holder
            // avoids repeated findViewById calls.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.finance_adapter_backbill, null);
                holder = new BillItemHolder();
                holder.dateView = (TextView) convertView.findViewById(R.id.backbill_adapter_date);
                holder.timeView = (TextView) convertView.findViewById(R.id.backbill_adapter_time);
                holder.moneyView = (TextView) convertView.findViewById(R.id.backbill_adapter_money);
                convertView.setTag(holder);
            } else {
                holder = (BillItemHolder) convertView.getTag();
            }
            ReceiveRecord bill = bills.get(position);
            holder.dateView.setText(bill.receiveDate);
            // The second text field shows receiveInfo, not a part of receiveDate.
            holder.timeView.setText(bill.receiveInfo);
            holder.moneyView.setText(AmountFormatter.formatAmount(bill.receiveAmount));
            return convertView;
        }

        private class BillItemHolder {
            private TextView dateView;
            private TextView timeView;
            private TextView moneyView;
        }
    }

}

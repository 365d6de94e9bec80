/*
 * Shows the paged investment records for one loan item, picking the records endpoint from the
 * itemType argument and, for the "sanbiao" type, also loading a notice panel of up to three
 * highlighted text rows. initViews reads the arguments, wires the RecyclerView, load-more hook and
 * loading overlay, and sets the header labels. Each onResume scrolls to the top and requests page
 * 1, and the load-more footer requests the page after the last one the server confirmed. A single
 * loading flag, cleared in both callbacks, keeps one records request in flight at a time. The
 * notice request runs alongside it, and it is the only request that leaves the flag alone.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.ActivityInfo;
import com.alrenix.finance.api.model.RewardPage;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.alrenix.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment;
import com.obveren.base.utils.AmountFormatter;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投资记录
 */
public class RecordListFragment extends FingerprintUnlockPage {
    public final static String ARG_ITEM_TYPE = "itemType";
    public final static String ARG_ITEM_ID = "itemId";
    private String itemType;
    private String itemId;
    /**
     * Holds the pageIndex from the last successful response; load-more asks for one more than
     * this.
     */
    private int page = 1;
    private int pageSize = 10;
    private SimpleDateFormat dateFormat;
    /**
     * Guards only the records request; the notice request does not read or set it.
     */
    private boolean loading = false;

    private RecyclerView recyclerView;
    /**
     * Created once in initViews and cleared only when a page-1 response arrives.
     */
    private ArrayList<RewardPage.RewardItem> records;
    private LoadMoreAdapter loadMoreListener;
    private LoadingViewHelper loadingHelper;
    /**
     * Kept for callers but not called anywhere in this class.
     */
    private BjcgDetailBaseFragment.FrgClickListener listener;

    public static RecordListFragment newInstance(String itemType, String itemId) {
        RecordListFragment fragment = new RecordListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ITEM_TYPE, itemType);
        arguments.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(BjcgDetailBaseFragment.FrgClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is reused on later calls, so initViews runs once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_second_invest_txpro, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        if (getArguments() != null) {
            itemId = getArguments().getString(ARG_ITEM_ID);
            itemType = getArguments().getString(ARG_ITEM_TYPE);
        }
        // The list is created before the adapter is attached, so getItemCount has rows to count
        // from the first layout pass.
        records = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new RecordAdapter<>());

        // Asks for the next page after the last confirmed one; the call is dropped while a request
        // is pending.
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View view) {
                int tempPage = page + 1;
                loadPage(tempPage);
            }
        };
        // Load-more starts off and is turned on only after a successful page reports more rows
        // than are held.
        loadMoreListener.setLoadMoreEnabled(false);

        // Retry restarts from page 1.
        loadingHelper = LoadingViewHelper.attach(findView(R.id.frg_main_toinvest_tplusx_detail_products_loadingView), new RetryAction() {
            @Override
            public void execute() {
                loadData();
            }
        });
        loadingHelper.showLoading();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        showViews(R.id.detailTxProTopView);
        setText(R.id.title, "出借人");
        // The amount column header text depends on whether the type is "zhuanrang".
        setText(R.id.amount, "zhuanrang".equals(itemType) ?"出借份额":"出借金额");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes from page 1.
        loadData();
    }

    private void loadData() {
        recyclerView.getLayoutManager().scrollToPosition(0);
        loadPage(1);
    }

    /**
     * The parameter shadows the page field, which changes only when a response arrives.
     */
    private void loadPage(int page) {
        if (loading) {
            return;
        }
        loading = true;
        Observable<RewardPage> request;
        // "sanbiao" and "zhuanrang" share one endpoint, "plan" uses another that takes the id
        // first, and every other type, including null, falls through to the general endpoint.
        if ("sanbiao".equals(itemType) || "zhuanrang".equals(itemType)) {
            request = InvestApi.getBjcgSbDetailInvestRecordsList(page, pageSize, itemId);
        } else if ("plan".equals(itemType)) {
            request = InvestApi.getBjcgPlanDetailInvestRecordsList(itemId, page, pageSize);
        } else {
            request = InvestApi.getBjcgDetailInvestRecordsList(page, pageSize, itemId);
        }
        loadRecords(request);

        // For "sanbiao" the notice is requested on every page load, including load-more pages, not
        // just the first.
        if ("sanbiao".equals(itemType)) {
            loadReport();
        }
    }


    private void loadRecords(Observable<RewardPage> request) {
        request(request, new HttpCallback<RewardPage>() {

            @Override
            public void onSuccess(RewardPage data) {
                loading = false;
                // A null response, a null list or an empty list shows the overlay's no-data state,
                // even after earlier pages were loaded.
                if (data != null && data.list != null && data.list.size() != 0) {
                    loadingHelper.hide();
                    page = data.pageInfo.pageIndex;
                    // Page 1 replaces the rows and later pages append; load-more stays on while
                    // held rows are fewer than the server total, such as 10 of 25.
                    if (page == 1) {
                        records.clear();
                    }
                    records.addAll(data.list);
                    loadMoreListener.reset();
                    loadMoreListener.notifyDataSetChanged();
                    loadMoreListener.setLoadMoreEnabled(records.size() < data.pageInfo.total);
                } else {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                }
            }

            @Override
            public void onFailure(ServerResultCode error, String message) {
                loading = false;
                loadingHelper.showError(error, message);
            }
        });
    }

    /**
     * Shows the notice only when activityFlag is "1" and items is non-empty; otherwise it hides
     * the notice and all three rows. A failed request changes nothing on screen.
     */
    private void loadReport(){
        request(InvestApi.getBaoBiaoWenAn(itemId), new HttpCallback<ActivityInfo>() {

            @Override
            public void onSuccess(ActivityInfo data) {
                if(data!=null){
                    if(!"1".equals(data.activityFlag)){
                        hideViews(R.id.baobiaoNoticeTv, R.id.baobiaoRecord1, R.id.baobiaoRecord2, R.id.baobiaoRecord3);
                    }else{
                        if(data.items==null||data.items.size()==0){
                            hideViews(R.id.baobiaoNoticeTv, R.id.baobiaoRecord1, R.id.baobiaoRecord2, R.id.baobiaoRecord3);
                        }else{
                            showViews(R.id.baobiaoNoticeTv);
                            // Items map by position to the three fixed rows, and any items past
                            // the third are ignored. With two items only rows 1 and 2 are shown,
                            // and row 3 keeps whatever visibility it already had.
                            for(int i = 0; i < data.items.size(); i++){
                                ActivityInfo.ActivityTextItem item = data.items.get(i);
                                if(i==0){
                                    showViews(R.id.baobiaoRecord1);
                                    setRecordImage(item.type, (ImageView) findView(R.id.baobiaoRecordImg1));
                                    highlightText(item.text, item.colors, (TextView) findView(R.id.baobiaoRecordTv1));
                                }else if(i==1){
                                    showViews(R.id.baobiaoRecord2);
                                    setRecordImage(item.type, (ImageView) findView(R.id.baobiaoRecordImg2));
                                    highlightText(item.text, item.colors, (TextView) findView(R.id.baobiaoRecordTv2));
                                }else if(i==2){
                                    showViews(R.id.baobiaoRecord3);
                                    setRecordImage(item.type, (ImageView) findView(R.id.baobiaoRecordImg3));
                                    highlightText(item.text, item.colors, (TextView) findView(R.id.baobiaoRecordTv3));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode error, String message) {
            }
        });
    }
    /**
     * Maps type strings "1" to "6" to their icons; any other value, including null, leaves the
     * image as it is.
     */
    private void setRecordImage(String type, ImageView view){
        if("1".equals(type)){
            view.setImageResource(R.drawable.finance_baobiao_records_1);
        }else if("2".equals(type)){
            view.setImageResource(R.drawable.finance_baobiao_records_2);
        }else if("3".equals(type)){
            view.setImageResource(R.drawable.finance_baobiao_records_3);
        }else if("4".equals(type)){
            view.setImageResource(R.drawable.finance_baobiao_records_4);
        }else if("5".equals(type)){
            view.setImageResource(R.drawable.finance_baobiao_records_5);
        }else if("6".equals(type)){
            view.setImageResource(R.drawable.finance_baobiao_records_6);
        }
    }
    /**
     * Each key in each map is a piece of text to colour, and its value is a colour string passed
     * to Color.parseColor. Only the first occurrence of each key is coloured; for text "出借人 100元"
     * and key "100" the span covers indices 4 to 7.
     */
    private void highlightText(String text, List<HashMap<String, String>> colors, TextView view){
        List<HighlightSpan> textSpans = new ArrayList<>();
        for(HashMap<String, String> map : colors){
            for(String item : map.keySet()){
                HighlightSpan span = new HighlightSpan();
                span.color = map.get(item);
                // indexOf gives -1 when the key is absent from the text; such keys are skipped.
                span.start = text.indexOf(item);
                if (span.start < 0) {
                    continue;
                }
                // The end is exclusive, matching the SPAN_EXCLUSIVE_EXCLUSIVE flag used when the
                // spans are applied.
                span.end = span.start + item.length();

                textSpans.add(span);
            }
        }
        Spannable spannable = new SpannableStringBuilder(text);
        for(HighlightSpan item : textSpans){
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(item.color)), item.start, item.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(view, spannable);
    }
    /**
     * A start index, an exclusive end index and the colour string for one highlighted piece of the
     * notice text.
     */
    class HighlightSpan {
        int start;
        int end;
        String color;
    }
    /**
     * Every row uses the same layout and reads from the records list by position.
     */
    class RecordAdapter<M extends RecordViewHolder> extends RecyclerView.Adapter<RecordViewHolder> {

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }


        public RecordViewHolder createItemView(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_adapter_toinvest_tplusx_detail_products, parent, false));
        }

        public void bindItemView(RecordViewHolder vh, int position) {
            RewardPage.RewardItem item = records.get(position);
            // The item is stored as the row's tag, though no click handler is set on these rows.
            vh.itemView.setTag(item);

            setText(vh.nameView, item.userName);
            // Dates use the minute-precision pattern set in initViews.
            setText(vh.timeView, dateFormat.format(item.createDate));
            setText(vh.moneyView, AmountFormatter.formatAmount(item.money));
        }

        @Override
        public int getItemCount() {
            return records == null ? 0 : records.size();
        }
    }

    /**
     * Holds the three text views of a record row: the user name, the creation time and the amount.
     */
    class RecordViewHolder extends BaseViewHolder {

        private TextView nameView;
        private TextView timeView;
        private TextView moneyView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) findView(R.id.toinvest_tplusx_detail_products_name);
            timeView = (TextView) findView(R.id.toinvest_tplusx_detail_products_time);
            moneyView = (TextView) findView(R.id.toinvest_tplusx_detail_products_money);
        }
    }
}

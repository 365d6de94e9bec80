/*
 * Loads and renders a product's description inside a page, choosing one of two paths by investType
 * each time the fragment resumes. For "sanbiao", "zhuanrang" and "plan" it fetches a loosely typed
 * map whose "titleList" entries each name a data key, a header and a layout letter (A to F).
 * renderDetailSections then rebuilds descContainer section by section, and a separate request
 * fills a bottom notice. Any other type fetches a list of single-entry maps and inflates one
 * title/description row per map. Both paths share the loading flag, which drops overlapping
 * requests, and firstLoad, which decides whether the full-page loading/error view is used; type D
 * rows lead into a login check, two chained requests and a result dialog, and type F rows feed a
 * horizontal image list through the shared imageList field.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceRiskApi;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.DictTypePage;
import com.alrenix.finance.api.model.ProductDescriptionModel;
import com.alrenix.finance.api.model.ResultMessage;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.fragment.cunguan.beijing.BjcgDetailBaseFragment;
import com.alrenix.finance.widget.GreenButtonDialog;
import com.alrenix.finance.widget.ImageListDialog;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.obveren.core.utils.exception.RobustRecyclerView;
import com.obveren.core.widget.LoadingImageView;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A page fragment whose content comes entirely from server data; the root view is built once and
 * reused across view recreation.
 */
public class InvestDetailFragment extends FingerprintUnlockPage{

    /**
     * Argument keys written by newInstance and read back in initViews.
     */
    private static final String ARG_ITEM_ID = "itemId";
    private static final String ARG_INVEST_TYPE = "investType";

    /**
     * Receives every generated row; each successful load clears it before adding, so rows never
     * pile up across reloads.
     */
    private LinearLayout descContainer;

    private TextView titleView;
    private FixRatioImageView desImage;

    private String itemId;

    private String investType;

    private LoadingViewHelper loadingHelper;

    //是否第一次加载数据
    private boolean firstLoad = true;

    //是否正在加载
    private boolean loading = false;

    //详情数据
    private LinkedTreeMap<String, Object> detailData;
    /**
     * Image entries of the last rendered type F section; the adapter reads it at bind time and the
     * image dialog at click time, not a copy taken when the adapter is created.
     */
    private ArrayList<LinkedTreeMap<String, String>> imageList;

    //图片详情页弹窗
    private ImageListDialog imageDialog;

    private BjcgDetailBaseFragment.FrgClickListener callback;

    /**
     * Arguments are only stored here; itemId and investType become usable once initViews has read
     * them back.
     */
    public static InvestDetailFragment newInstance(String itemId, String investType) {
        InvestDetailFragment fragment = new InvestDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        args.putString(ARG_INVEST_TYPE, investType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(BjcgDetailBaseFragment.FrgClickListener callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is inflated and initialised only once, so a recreated view returns the
        // existing rows and initViews does not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_frg_newtoinvest_tplusx_detail, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View pageView) {
        descContainer = (LinearLayout) findView(R.id.des_container);
        titleView = (TextView) findView(R.id.tv_title);
        desImage = (FixRatioImageView) findView(R.id.iv_des);
        // The retry action on the error view repeats the same branch as onResume but does not
        // reload the bottom notice; it reads investType when tapped, so assigning the field below
        // is early enough.
        loadingHelper = LoadingViewHelper.attach(findView(R.id.loadingView), new RetryAction() {
            @Override
            public void execute() {
                if ("sanbiao".equals(investType) || "zhuanrang".equals(investType) || "plan".equals(investType)) {
                    loadDetail();
                } else {
                    loadDescription();
                }
            }
        });

        if (getArguments() != null) {
            itemId = getArguments().getString(ARG_ITEM_ID);
            investType = getArguments().getString(ARG_INVEST_TYPE);
        }

        // For the three detail types the header title and image are hidden for good; only the
        // description path can show them again through showImage.
        if ("sanbiao".equals(investType) || "zhuanrang".equals(investType) || "plan".equals(investType)){
            hideViews(new View[]{titleView, desImage});
            descContainer.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first load covers the page with the loading view; later resumes refresh
        // silently over the existing content.
        if (firstLoad) {
            //首次加载时显示加载动画
            loadingHelper.showLoading();
        }

        // Every resume triggers a reload; the loading flag inside each loader ignores the call
        // while an earlier request is still in flight.
        if ("sanbiao".equals(investType) || "zhuanrang".equals(investType) || "plan".equals(investType)) {
            loadDetail();
            loadBottomNotice();
        }else {
            loadDescription();
        }
    }

    /**
     * Not guarded by the loading flag, so it runs on every resume of a detail type even when
     * loadDetail returns early.
     */
    private void loadBottomNotice(){
        request(InvestApi.getRiskHintsTabType(), new HttpCallback<DictTypePage>() {
            @Override
            public void onSuccess(DictTypePage data) {
                // Only the first list entry's content is used; for example, a null list, an empty
                // list or an entry with empty content all hide the notice, while a failed request
                // leaves its visibility as it was.
                if (data != null && data.list != null && data.list.size()!=0 && data.list.get(0)!=null&&!TextUtils.isEmpty(data.list.get(0).content)){
                    showViews(new int[]{R.id.detailBottomNoticeTv});
                    setText(R.id.detailBottomNoticeTv,data.list.get(0).content);
                }else {
                    hideViews(new int[]{R.id.detailBottomNoticeTv});
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {

            }
        });
    }

    /**
     * 获取说明信息
     */
    private void loadDescription() {
        // Shared guard with loadDetail: a second call before the callback resets the flag is
        // dropped without effect.
        if (loading) {
            return;
        }
        loading = true;
        request(InvestApi.getBjcgProductIntroduction(itemId), new HttpCallback<ProductDescriptionModel>() {
            @Override
            public void onSuccess(ProductDescriptionModel data) {
                loading = false;

                // An empty answer after a successful first load changes nothing, so the earlier
                // rows stay on screen; only on the first load does it show the error view with the
                // no-data message.
                if (data == null || data.productDescription == null || data.productDescription.size() == 0) {
                    if (firstLoad) {
                        loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    }
                    return;
                }
                if (firstLoad) {
                    firstLoad = false;
                    loadingHelper.hide();
                }

                List<LinkedHashMap<String, String>> desList = data.productDescription;

                LayoutInflater inflater = LayoutInflater.from(getContext());

                // The old rows are removed first so this is a full rebuild rather than an append.
                descContainer.removeAllViews();
                if (desList != null) {
                    for (HashMap<String, String> des : desList) {
                        // Only the first entry of each map is shown, with the key as the row title
                        // and the value as its text; further entries in the same map are not
                        // displayed.
                        Map.Entry<String, String> stringEntry = des.entrySet().iterator().next();
                        View desView = inflater.inflate(R.layout.finance_bjcg_frg_to_invest_tplusx_des_item, null);
                        TextView titleTv = findChildView(R.id.tv_title, desView);
                        TextView desTv = findChildView(R.id.tv_des, desView);
                        titleTv.setText(stringEntry.getKey());
                        titleTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_account_detail_gray, 0, 0, 0);
                        desTv.setText(stringEntry.getValue());
                        descContainer.addView(desView);
                    }
                }

                // The title and image header show only when showImage is "1".
                if ("1".equals(data.showImage)) {
                    showViews(new View[]{titleView, desImage});
                } else {
                    hideViews(new View[]{titleView, desImage});
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // Failures after the first successful load are swallowed and the previous content
                // stays visible.
                loading = false;

                if (firstLoad) {
                    loadingHelper.showError(code, msg);
                }
            }
        });
    }

    /**
     *获取散标、转让和计划的详情
     */
    private void loadDetail() {
        // Uses the same loading flag as loadDescription, so any request from either loader blocks
        // the other.
        if (loading) {
            return;
        }
        loading = true;

        // Endpoint choice: "sanbiao" and "zhuanrang" each have their own call, and every other
        // type, in practice "plan" since only three types reach here, uses the plan call.
        request("sanbiao".equals(investType) ? InvestApi.getSbProIntroduceNew(itemId)
                : "zhuanrang".equals(investType) ? InvestApi.getSbProIntroduceNewDetail(itemId)
                : InvestApi.getPlanProIntroduceNew(itemId), new HttpCallback<LinkedTreeMap<String, Object>>() {
            @Override
            public void onSuccess(LinkedTreeMap<String, Object> data) {
                loading = false;

                // A usable answer must contain a non-empty list under "titleList". Otherwise the
                // error view is shown even after earlier successes, and firstLoad is set back to
                // true with the rows cleared, so the next good answer hides the error view again.
                // Example: good load, then an empty titleList, then a good load gives content,
                // error, content.
                if (data == null || data.size() == 0 || data.get("titleList") == null ||
                        data.get("titleList") == null || !(data.get("titleList") instanceof  List) ||
                        ((List) data.get("titleList")).size() == 0) {
                    if (!firstLoad) {
                        firstLoad = true;
                        descContainer.removeAllViews();
                    }
                    loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
                    return;
                }
                if (firstLoad) {
                    firstLoad = false;
                    loadingHelper.hide();
                }

                // detailData is replaced only when ValueUtils.isEqual reports a difference, and
                // renderDetailSections always reads from that field.
                if (!ValueUtils.isEqual(detailData, data)) {
                    detailData = data;
                    renderDetailSections();
                }

                //直接刷新
                renderDetailSections();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loading = false;
                if (firstLoad) {
                    loadingHelper.showError(code, msg);
                }
            }
        });
    }

    /**
     * Walks titleList in order; each entry's "code" is the key of its section data in detailData,
     * "name" is the header text and "value" is a letter picking the layout. Each drawn section
     * adds a header, its body rows and a divider. Entries with an unknown letter, or whose data
     * has the wrong shape or is empty, are skipped silently. The casts are unchecked, so they rely
     * on the response carrying lists of maps or maps of strings where the letters expect them.
     */
    @SuppressWarnings("unchecked")
    private void renderDetailSections() {
        // Starting from an empty container makes repeated calls produce the same rows instead of
        // duplicates.
        descContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (LinkedTreeMap<String, Object> title : (ArrayList<LinkedTreeMap<String, Object>>) detailData.get("titleList")) {

            // By operator precedence an entry is skipped when it is null or when code, name and
            // value are all empty; any one non-empty field lets it through to the lookup below.
            if (title == null || TextUtils.isEmpty((String)title.get("code")) && TextUtils.isEmpty((String)title.get("name")) && TextUtils.isEmpty((String)title.get("value"))) {
                continue;
            }
            // The section's data is looked up by the entry's code; a missing key skips the entry.
            Object item = detailData.get(title.get("code"));
            if (item == null) {
                continue;
            }

            View itemView;

            // Type A: a list of maps drawn as title/content rows inside a container that may be
            // expanded.
            if ("A".equals(title.get("value")) && item instanceof List && ((List) item).size() > 0) {
                addSectionTitle((String) title.get("name"), inflater);
                ArrayList<LinkedTreeMap<String, String>> itemList = (ArrayList<LinkedTreeMap<String, String>>) item;
                itemView = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_a, null);

                //容器布局
                View containerLayout = findChildView(R.id.detailTypeAContainer, itemView);
                showViews(new View[]{containerLayout});
                LinearLayout childLayout = (LinearLayout) findChildView(R.id.detaiTypeAChildContainer, itemView);
                // The threshold counts maps, not rows: each map yields one row per key. With 12
                // maps, subList(0, 8) shows the first 8 and the more control stays visible;
                // tapping it clears the container and adds all 12 maps.
                if (itemList.size() <= 8) {
                    addTypeAItems(itemList, childLayout, inflater);
                } else {
                    //有展开更多
                    View moreView = findChildView(R.id.detailTypeAShowMore, itemView);
                    showViews(new View[]{moreView});
                    // The listener captures this section's full list and its own child container,
                    // so each section expands independently.
                    setClickListeners(v -> expandTypeA(childLayout, moreView, itemList, inflater, v), new View[]{moreView});
                    ArrayList<LinkedTreeMap<String, String>> initialItems = new ArrayList<LinkedTreeMap<String, String>>();
                    // The sublist is copied into a new ArrayList because the row builders take
                    // ArrayList parameters.
                    initialItems.addAll(itemList.subList(0, 8));
                    addTypeAItems(initialItems, childLayout, inflater);
                }
                descContainer.addView(itemView);
                addBottomLine(inflater);

            } else if ("B".equals(title.get("value")) && item instanceof List && ((List) item).size() > 0) {
                // Type B: same list shape, threshold and expansion as type A, drawn with the B
                // layouts.
                addSectionTitle((String) title.get("name"), inflater);
                ArrayList<LinkedTreeMap<String, String>> itemList = (ArrayList<LinkedTreeMap<String, String>>) item;
                itemView = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_b, null);

                //容器布局
                View containerLayout = findChildView(R.id.detailTypeBContainer, itemView);
                showViews(new View[]{containerLayout});
                LinearLayout childLayout = (LinearLayout) findChildView(R.id.detaiTypeBChildContainer, itemView);

                if (itemList.size() <= 8) {
                    addTypeBItems(itemList, childLayout, inflater);
                } else {
                    //有展开更多
                    View moreView = findChildView(R.id.detailTypeBShowMore, itemView);
                    showViews(new View[]{moreView});
                    setClickListeners(v -> expandTypeB(childLayout, moreView, itemList, inflater, v), new View[]{moreView});
                    ArrayList<LinkedTreeMap<String, String>> initialItems = new ArrayList<LinkedTreeMap<String, String>>();
                    initialItems.addAll(itemList.subList(0, 8));
                    addTypeBItems(initialItems, childLayout, inflater);
                }
                descContainer.addView(itemView);
                addBottomLine(inflater);

            } else if ("C".equals(title.get("value")) && item instanceof Map && ((Map) item).size() > 0) {
                // Type C: a map from label to route; each key gets its own row in map order. An
                // empty value draws a grey label with no click, and a non-empty value draws a
                // green label that routes to that value.
                addSectionTitle((String) title.get("name"), inflater);
                LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) item;
                for (String key : map.keySet()) {
                    itemView = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_c, null);
                    TextView rulesTv = findChildView(R.id.detailTypeCRulesTv, itemView);
                    setText(rulesTv, key);
                    if (TextUtils.isEmpty(map.get(key))) {
                        //不可点击状态
                        rulesTv.setTextColor(getResources().getColor(R.color.trc_font_support_first));
                    } else {
                        //可点击状态
                        rulesTv.setTextColor(getResources().getColor(R.color.green_only));
                        setClickListeners(v -> openRoute(map, key, v), new View[]{rulesTv});
                    }
                    descContainer.addView(itemView);
                }
                addBottomLine(inflater);

            } else if ("D".equals(title.get("value")) && item instanceof Map && ((Map) item).size() > 0) {
                // Type D: the whole map fills one view. Keys with an empty value set the
                // comprehension content text, and keys with a non-empty value set the title, the
                // two-line result text and the button; when several keys of the same kind exist,
                // later ones overwrite the text set by earlier ones.
                addSectionTitle((String) title.get("name"), inflater);
                LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) item;
                Set<String> keys = map.keySet();
                if (keys != null && keys.size() > 0) {
                    itemView = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_d, null);
                    for (String key : keys) {
                        if (TextUtils.isEmpty(map.get(key))) {
                            setText(findChildView(R.id.detailTypeDComprehensionContentTv, itemView), key);
                        } else {
                            setText(findChildView(R.id.detailTypeDComprehensionTitleTv, itemView), key);
                            // The key is shown as the risk assessment result and the mapped value
                            // as the suitable assessment result.
                            setText(findChildView(R.id.detailTypeDQueryTv, itemView), Html.fromHtml("<font color=\"#c9c9c9\">风险评估结果为：</font><font color=\"#219ce4\">" + key + "</font><br/><font color=\"#c9c9c9\">适合风险测评结果为：</font><font color=\"#219ce4\">" + map.get(key) + "</font>"));
                            // The button passes this key to showRiskLevel, which looks up the risk
                            // type for it.
                            setClickListeners(v -> onRiskButtonClick(key, v), new View[]{findChildView(R.id.detailTypeDComprehensionBtn, itemView)});
                        }
                    }
                    descContainer.addView(itemView);
                }
                addBottomLine(inflater);

            } else if ("E".equals(title.get("value")) && item instanceof List && ((List) item).size() > 0) {
                // Type E: each key of each map becomes a text-only row; the map values are not
                // shown.
                addSectionTitle((String) title.get("name"), inflater);
                ArrayList<LinkedTreeMap<String, String>> itemList = (ArrayList<LinkedTreeMap<String, String>>) item;
                for (LinkedTreeMap<String, String> map : itemList) {
                    Set<String> keys = map.keySet();
                    if (keys != null && keys.size() > 0) {
                        for (String key : map.keySet()) {
                            itemView = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_e, null);
                            setText(findChildView(R.id.detailTypeETitle, itemView), key);
                            descContainer.addView(itemView);
                        }
                    }
                }
                addBottomLine(inflater);

            } else if ("F".equals(title.get("value")) && item instanceof List) { //项目图片

                ArrayList<LinkedTreeMap<String, String>> itemList = (ArrayList<LinkedTreeMap<String, String>>) item;
                if (itemList.size() > 0) {
                    addSectionTitle((String) title.get("name"), inflater);
                    itemView = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_f, null);

                    //容器布局
                    RobustRecyclerView recyclerView = (RobustRecyclerView) findChildView(R.id.detailTypeFRecyclerView, itemView);
                    showViews(new View[]{recyclerView});

                    // The horizontal list sizes each child so that three and a half items fit
                    // across, hinting that more can be scrolled. Example: a 1080px wide list with
                    // a 30px gap gives (1080 - 90) / 3.5 = 282px per child. Width is exact, and
                    // height is left unspecified so the child picks its own.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false) {
                        private int gap = (int) DensityUtil.dpToPx(10.0f);

                        //每个子项按一行显示3.5个的宽度测量
                        @Override
                        public void measureChildWithMargins(View child, int widthSpec, int heightSpec) {
                            int width = (int) ((recyclerView.getMeasuredWidth() - gap * 3) / 3.5f);
                            child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                                    , View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED));
                        }
                    });

                    // The adapter and the image dialog read this field rather than itemList, so it
                    // must be set before the adapter binds.
                    imageList = itemList;
                    recyclerView.setAdapter(new ImageAdapter<>());
                    descContainer.addView(itemView);
                    addBottomLine(inflater);
                }
            }
        }
    }

    /**
     * Clears the container before adding the full list so the 8 initial entries are not shown
     * twice, and hides the more control so it cannot run again.
     */
    private void expandTypeA(LinearLayout containerLayout, View moreView, ArrayList<LinkedTreeMap<String, String>> itemList, LayoutInflater inflater, View view) {
        containerLayout.removeAllViews();
        hideViews(new View[]{moreView});
        addTypeAItems(itemList, containerLayout, inflater);
    }

    /**
     * Type B counterpart of expandTypeA, with the same clear-then-refill order.
     */
    void expandTypeB(LinearLayout containerLayout, View moreView, ArrayList<LinkedTreeMap<String, String>> itemList, LayoutInflater inflater, View view) {
        containerLayout.removeAllViews();
        hideViews(new View[]{moreView});
        addTypeBItems(itemList, containerLayout, inflater);
    }

    /**
     * Navigates to the route stored as the value of the tapped key; the listener is only attached
     * when that value is non-empty.
     */
    private void openRoute(LinkedTreeMap<String, String> map, String key, View v) {
        Router.from(getActivity()).to(map.get(key));
    }

    private void onRiskButtonClick(String value, View v) {
        showRiskLevel(value);
    }

    /**
     * Each key of each non-null map becomes one row built from the same type A layout as the
     * section, with only its child part made visible. Example: [{"a":"1","b":"2"}, null,
     * {"c":"3"}] gives three rows: a/1, b/2 and c/3.
     */
    private void addTypeAItems(ArrayList<LinkedTreeMap<String, String>> itemList, LinearLayout containerLayout, LayoutInflater inflater) {
        for (LinkedTreeMap<String, String> map : itemList) {
            if (map != null) {
                Set<String> keys = map.keySet();
                if (keys != null && keys.size() > 0) {
                    for (String key : map.keySet()) {
                        View childView = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_a, null);
                        showViews(new View[]{findChildView(R.id.detailTypeAChildView, childView)});
                        setText(findChildView(R.id.detailTypeAChildTitle, childView), key);
                        setText(findChildView(R.id.detailTypeAChildContent, childView), map.get(key));
                        containerLayout.addView(childView);
                    }
                }
            }
        }
    }

    /**
     * Same row expansion as addTypeAItems, using the type B layout and ids.
     */
    private void addTypeBItems(ArrayList<LinkedTreeMap<String, String>> itemList, LinearLayout containerLayout, LayoutInflater inflater) {
        for (LinkedTreeMap<String, String> map : itemList) {
            if (map != null) {
                Set<String> keys = map.keySet();
                if (keys != null && keys.size() > 0) {
                    for (String key : keys) {
                        View childView = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_b, null);
                        showViews(new View[]{findChildView(R.id.detailTypeBChildView, childView)});
                        setText(findChildView(R.id.detailTypeBChildTitle, childView), key);
                        setText(findChildView(R.id.detailTypeBChildContent, childView), map.get(key));
                        containerLayout.addView(childView);
                    }
                }
            }
        }
    }

    /**
     * The title layout holds both a header part and a divider part; this makes the header part
     * visible and fills its text.
     */
    private void addSectionTitle(String title, LayoutInflater inflater) {
        View sectionView = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_title, null);
        showViews(new View[]{findChildView(R.id.detailTitleView, sectionView)});
        setText(findChildView(R.id.detailTitleTv, sectionView), title);
        descContainer.addView(sectionView);
    }

    /**
     * Reuses the title layout and makes only its divider part visible, closing the section above.
     */
    private void addBottomLine(LayoutInflater inflater) {
        View bottomLine = inflater.inflate(R.layout.finance_frg_bjcg_detail_pro_introduce_type_title, null);
        showViews(new View[]{findChildView(R.id.detailBottomLine, bottomLine)});
        descContainer.addView(bottomLine);
    }


    /**
     * 查看风险评估结果
     */
    private void showRiskLevel(String key) {
        // A logged-out user is sent to the login route and no request is made.
        if (!UserConfig.isLoggedIn()) {
            Router.from(getActivity()).to("alrenix://to_login");
            return;
        }

        // One loading dialog spans both chained requests; every success and failure path dismisses
        // it exactly once.
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        request(FinanceRiskApi.getQuestionSurveyFrequency(), new HttpCallback<SubscriptionItem>() {

            @Override
            public void onSuccess(final SubscriptionItem data) {
                if (data == null) {
                    dialog.dismiss();
                    ToastUtils.showToast("服务器有点忙");
                    return;
                }
                // A frequency of zero means no questionnaire has been completed, so the user is
                // asked to take it instead of being shown a risk type; any other value goes on to
                // fetch the risk type for the key.
                if (data.frequency == 0) {
                    dialog.dismiss();
                    ConfirmDialog.show(getActivity(), "根据国家法规，为了保证出借安全，请先完成风险评估问卷"
                            , "取消", v -> dismissConfirmDialog(v), "前往", v -> openSurvey(data, v));

                } else {
                    request(InvestApi.getRiskType(key), new HttpCallback<ResultMessage>() {
                        @Override
                        public void onSuccess(ResultMessage data) {
                            dialog.dismiss();

                            if (data == null) {
                                ToastUtils.showToast("服务器有点忙");
                                return;
                            }

                            GreenButtonDialog buttonDialog = new GreenButtonDialog(getActivity());
                            // The result dialog title carries the returned type and its body the
                            // returned message.
                            buttonDialog.showWithTitle(Html.fromHtml("<font color=\"#219ce4\">您的风险等级为</font><font color=\"#11c4b2\">" + data.type + "</font>"), data.msg);
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String msg) {
                            dialog.dismiss();
                            ToastUtils.showToast(msg);
                        }
                    });
                }
            }

            // ConfirmDialog exposes the dialog it showed through a static field; dismissing
            // through it and then clearing it drops that static reference.
            private void dismissConfirmDialog(View v) {
                ConfirmDialog.dialog.dismiss();
                ConfirmDialog.dialog = null;
            }

            // Opens the questionnaire at the URL from the frequency response before closing the
            // prompt.
            private void openSurvey(SubscriptionItem data, View v) {
                Router.from(getActivity()).to(data.url);
                ConfirmDialog.dialog.dismiss();
                ConfirmDialog.dialog = null;
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Tapping the cover opens the image dialog at this holder's position, read from the tag set in
     * bindImageHolder; an untagged holder ignores the tap. The dialog is created on first use and
     * reused afterwards.
     */
    class ImageHolder extends BaseViewHolder {
        private LoadingImageView coverImage;

        public ImageHolder(View itemView) {
            super(itemView);
            coverImage = findView(R.id.iv_pic);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setClickListeners(v -> onImageClick(itemView, v), new View[]{coverImage});
        }

        private void onImageClick(View itemView, View v) {
            if (itemView.getTag() != null) {
                if (imageDialog == null) {
                    imageDialog = new ImageListDialog(getActivity());
                }
                imageDialog.showImages((Integer) itemView.getTag(), imageList);
            }
        }
    }

    /**
     * The type parameter only serves the cast in onCreateViewHolder; every holder it creates and
     * binds is an ImageHolder.
     */
    class ImageAdapter<H extends BaseViewHolder> extends RecyclerView.Adapter<H> {

        @Override
        public void onBindViewHolder(H holder, int position) {
            bindImageHolder((ImageHolder) holder, position);
        }

        @Override
        public H onCreateViewHolder(ViewGroup parent, int viewType) {
            return (H) createImageHolder(parent, viewType);
        }

        public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_holder_zero_buy, parent, false));
        }

        public void bindImageHolder(ImageHolder holder, int position) {
            LinkedTreeMap<String, String> item = imageList.get(position);
            // The position is stored on the item view so the click handler knows which image to
            // open first.
            holder.itemView.setTag(position);
            holder.coverImage.loadImage(item.get("url"), true);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so binding before any type F section exists shows
            // nothing.
            return imageList == null ? 0 : imageList.size();
        }
    }
}

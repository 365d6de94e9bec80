/*
 * Drives a home screen: a recycler feed under a title bar whose background fades in with scroll, a
 * draggable floating image, member and special-contact entries, and several popups. Each refresh
 * shows the spinner, reactivates the adapter, toggles the title and member views by login state,
 * and fetches popups. A refresh comes from the swipe gesture, from resuming while visible, from
 * becoming visible while resumed, or from a login bus event. Server replies arrive through request
 * callbacks that show or hide views by id, and bus events 1020 and 2005 feed the floating image
 * and the title reset. The bus subscription spans onCreate to onDestroy, so handlers run only
 * within that span.
 */
package com.alrenix.finance.fragment.recommend;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrenix.finance.R;
import com.alrenix.finance.api.AuthenGuideApi;
import com.alrenix.finance.api.FinanceHomeApi;
import com.alrenix.finance.api.FinanceMessageApi;
import com.alrenix.finance.api.FinancePopupApi;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.CoverInfo;
import com.alrenix.finance.api.model.FinanceAuthenGuideModel;
import com.alrenix.finance.api.model.PopupMessageInfo;
import com.alrenix.finance.api.model.ShareContent;
import com.alrenix.finance.api.model.ContactInfo;
import com.alrenix.finance.api.model.VipInfo;
import com.alrenix.finance.api.model.MessageInboxResponse;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.obveren.base.utils.StatusBarUtils;
import com.alrenix.finance.widget.PaticularLayoutManager;
import com.alrenix.finance.widget.ActionDialog;
import com.alrenix.finance.widget.ActivityLayerDialog;
import com.alrenix.finance.widget.AuthenGuideDialog;
import com.alrenix.finance.widget.VipGiftDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.SimpleHttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.AppUtils;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.widget.ratiosupport.FixRatioImageView;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

import java.util.ArrayList;

@RouterUri(value = "alrenix://to_home")
public class FinanceRecommendFragment extends FingerprintUnlockPage implements SwipeRefreshLayout.OnRefreshListener {
    private static final int DEFAULT_PAGE_SIZE = 2;
    private static final int SCROLL_TOP_THRESHOLD = 100;
    private static final int SCROLL_MAX_THRESHOLD = 200;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FinanceRecommendAdapter adapter;

    private View titleView;
    private View titleBgView;
    private View titleContentView;
    private TextView titleText;
    private ImageView scanIcon;
    private ImageView msgIcon;
    private View msgDot;

    /**
     * Contact id from the last successful contact request, copied to the clipboard when the user
     * confirms the contact dialog; may be empty when the server sends none.
     */
    private String wechatNumber;
    private FixRatioImageView activeImage;
    /**
     * Payload of the last event 1020 that passed every check in onActiveDataReceived; the image
     * load and openActiveLink read its corner fields.
     */
    private CoverInfo activeData;

    /**
     * Scroll offset in pixels at which the title background becomes fully opaque and the icons
     * fully black; set once in initViews.
     */
    private int scrollTitleDistance;
    private ArgbEvaluator argbEvaluator;

    private int colorWhite;
    private int colorBlack;

    /**
     * Filled only when the member level is 1; the confirm action of the member dialog copies it.
     */
    private String svipWechatNumber = "";//svip的微信号

    /**
     * Guards refreshMsgDot so that at most one unread-count request is in flight; both callbacks
     * clear it.
     */
    private boolean loadingMsgDot = false;

    /**
     * Created on the first guide reply that carries a coupon name and reused afterwards, so later
     * refreshes update the same dialog.
     */
    private AuthenGuideDialog authenGuideDialog;

    /**
     * Colors are set here because initViews and the scroll listener read them as soon as the views
     * exist.
     */
    public FinanceRecommendFragment() {
        colorWhite = Color.parseColor("#ffffff");
        colorBlack = Color.parseColor("#000000");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the @Action handlers below receive bus events
        // only between the two calls.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so initViews and its listeners run
        // once per fragment instance and a later onCreateView returns the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_recommend_root_recyclerview, container, false);
            rootView.setClickable(true);//防止穿透
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this check and the one in setUserVisibleHint are needed because a pager may deliver
        // the visibility hint before or after resume; whichever comes second triggers the refresh.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            // The adapter stays inactive while paused; only onRefresh switches it back on.
            adapter.setActive(false);
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        //没有登录过的用户，不显示title区
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // Stops the spinner after 2500 ms whatever the requests do, since no callback here clears
        // it.
        refreshLayout.postDelayed(new RetryAction() {
            @Override
            public void execute() {
                refreshLayout.setRefreshing(false);
            }
        }, 2500);

        // Posted to the recycler's queue, so the adapter is reactivated and bound after this call
        // returns rather than inside it.
        recyclerView.post(new RetryAction() {
            @Override
            public void execute() throws Exception {
                if (adapter != null) {
                    adapter.setActive(true);
                    adapter.bindFragment(FinanceRecommendFragment.this);
                }
            }
        });
        // Logged-out users get no title bar and none of the member or special entries. The member
        // check passes false, so a refresh opens no dialog and shows no error toast.
        if (UserConfig.isLoggedIn()) {
            showViews(titleView);
            checkSvipStatus(false);
        } else {
            hideViews(titleView);
            hideViews(R.id.financeRecommendVip, R.id.financeSpecialClose, R.id.financeSpecialTag);
        }
        showPopups();
    }

    /** Login (0) or logout (1) while the page is open. */
    @Action({0, 1})
    public void onLoginStateChanged() {
        // A change while paused does not refresh here; onResume picks it up if the page is
        // visible.
        if (isResumed()) {
            onRefresh();
        }
    }

    /** The activity layer (and with it the floating icon, event 1020), the member gift and the real-name guide. */
    private void showPopups() {
        ActivityLayerDialog.fetchAndShow(getActivity());
        if (UserConfig.isLoggedIn()) {
            request(FinancePopupApi.getQueryDetail(), new SimpleHttpCallback<PopupMessageInfo>() {
                @Override
                public void onSuccess(PopupMessageInfo info) {
                    // Only a popFlag of 1 opens the gift dialog; a null reply or any other flag
                    // shows nothing.
                    if (info != null && info.popFlag == 1) {
                        new VipGiftDialog(getActivity(), info).show();
                    }
                }
            });
        }
        if (UserConfig.isShowAuthenGuide()) {
            request(AuthenGuideApi.getAuthenGuide(), new SimpleHttpCallback<FinanceAuthenGuideModel>() {
                @Override
                public void onSuccess(FinanceAuthenGuideModel model) {
                    // A reply without a coupon name leaves the guide untouched, including any
                    // dialog from an earlier refresh.
                    if (model == null || TextUtils.isEmpty(model.couponName)) {
                        return;
                    }
                    if (authenGuideDialog == null) {
                        authenGuideDialog = new AuthenGuideDialog(model, getActivity());
                    }
                    authenGuideDialog.updateGuide(model);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public static FinanceRecommendFragment newInstance() {
        return new FinanceRecommendFragment();
    }

    @Override
    protected void initViews(View root) {

        activeImage = findView(R.id.financeRecommendActiveImg);

        /*初始化recyclerview*/
        recyclerView = findView(R.id.financeRecommendRecyclerView);
        recyclerView.setLayoutManager(new PaticularLayoutManager(getActivity()));

        /**初始化适配器*/
        adapter = new FinanceRecommendAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));

        refreshLayout = findView(R.id.financeRecommendRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        FrameLayout contentLayout = findView(R.id.financeRecommendContent);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        // The title bar spans the status bar plus a 50 dp bar, e.g. 72 px + 150 px = 222 px at
        // density 3; a width of -1 is MATCH_PARENT.
        int statusBarH = StatusBarUtils.getStatusBarHeight(getActivity());
        float actionBarH = DensityUtil.dpToPx(50);
        params.height = (int) (actionBarH + statusBarH);
        params.width = -1;
        // Inflated without a parent, so the params built above are what size it when it is added
        // to the content layout.
        titleView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_recommend_root_recyclerview_title, null, false);
        contentLayout.addView(titleView, params);

        titleBgView = findChildView(R.id.financeRecommendTitleBg, titleView);
        titleContentView = findChildView(R.id.financeRecommendTitleContent, titleView);
        titleText = (TextView) findChildView(R.id.financeRecommendTitle, titleView);
        scanIcon = (ImageView) findChildView(R.id.financeRecommendScan, titleView);
        msgIcon = (ImageView) findChildView(R.id.financeRecommendMsg, titleView);
        msgDot = findChildView(R.id.financeRecommendMsgDot, titleView);
        msgIcon.setColorFilter(colorWhite);

        FrameLayout.LayoutParams titleContentParams = (FrameLayout.LayoutParams) titleContentView.getLayoutParams();
        // Pushes the icons below the status bar so they sit in the 50 dp part of the title.
        titleContentParams.setMargins(0, statusBarH, 0, 0);
        titleContentParams.gravity = Gravity.RIGHT;
        titleContentView.setLayoutParams(titleContentParams);

        // Takes 0.528 of the screen width minus the title bar height, e.g. 0.528 × 1080 − 72 − 150
        // = 348 px. If this comes out zero or negative, any nonzero offset falls into the fully
        // opaque branch and the division below never runs.
        scrollTitleDistance = (int) (0.528f * getResources().getDisplayMetrics().widthPixels - statusBarH - DensityUtil.dpToPx(50));
        argbEvaluator = new ArgbEvaluator();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the recycler's total offset rather than dy, so the title state follows
                // position however the list got there.
                int scrollY = recyclerView.computeVerticalScrollOffset();
                // At the very top the background is transparent and the title text hidden, the
                // same state a fraction of 0 would give.
                if (scrollY == 0) {
                    hideViews(titleText);
                    titleBgView.setAlpha(0f);
                    msgIcon.setColorFilter(colorWhite);
                    scanIcon.setColorFilter(colorWhite);
                } else if (scrollY < scrollTitleDistance) {
                    hideViews(titleText);
                    // Works out to scrollY / scrollTitleDistance. With a distance of 348, scrollY
                    // 174 gives 0.5, so the background is half opaque and the icon tint lies
                    // halfway between white and black.
                    float fractionColor = (scrollTitleDistance - scrollY) * 1f / scrollTitleDistance;
                    fractionColor = 1 - fractionColor;
                    titleBgView.setAlpha(fractionColor);
                    int colorEvaluator = (int) argbEvaluator.evaluate(fractionColor, colorWhite, colorBlack);
                    msgIcon.setColorFilter(colorEvaluator);
                    scanIcon.setColorFilter(colorEvaluator);
                } else {
                    showViews(titleText);
                    titleBgView.setAlpha(1f);
                    msgIcon.setColorFilter(colorBlack);
                    scanIcon.setColorFilter(colorBlack);
                }
            }
        });

        // The title icons live in the inflated title view, so they are passed as views; the member
        // and special entries are wired by id from the root layout.
        setClickListeners(this, msgIcon, scanIcon);
        setClickListeners(this, R.id.financeRecommendVip, R.id.financeSpecialClose, R.id.financeSpecialTag);
        // The callback passes the loaded list straight to the adapter's banner section.
        AppInitializer.load(new AppInitializer.Callback<ArrayList<ShareContent.NewsItem>>() {
            @Override
            public void onResult(ArrayList<ShareContent.NewsItem> data) {
                adapter.showBanners(data);
            }
        }, "FINANCIAL_NEWS_BANNER_MODEL");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This chain and the two-branch chain after it are independent; each id matches at most
        // one branch, and an id found in neither does nothing.
        if (R.id.financeRecommendActiveImg == id) {
            openActiveLink();
        } else if (R.id.financeRecommendMsg == id) {
            Router.from(getActivity()).to("alrenix://to_message_center");
        } else if (R.id.financeRecommendScan == id) {
            Router.from(getActivity()).to("law://scan_code");
        } else if (R.id.financeRecommendVip == id) {
            checkSvipStatus(true);
        }

        // Closing the special tag also persists the flag, which stops checkSvipStatus from
        // querying the special status on later refreshes.
        if (v.getId() == R.id.financeSpecialClose) {//关闭：隐藏
            this.hideViews(R.id.financeSpecialClose, R.id.financeSpecialTag);
            UserConfig.setShowSpecialCustom(false);
        } else if (v.getId() == R.id.financeSpecialTag) {//点击icon弹框提醒
            showWechatDialog(true);
        }
    }


    /**
     * showChange is true only for a tap on the member entry: a valid contact then opens the
     * confirm dialog and failures toast the server message. Refreshes pass false and stay silent.
     */
    private void checkSvipStatus(boolean showChange) {
        request(FinancePopupApi.getSvipInfo(), new HttpCallback<VipInfo>() {
            @Override
            public void onSuccess(VipInfo vipInfo) {
                // Level 1 shows the member entry and hides the special tag. Any other level hides
                // the member entry and, unless the user closed the tag earlier, checks the special
                // status instead.
                if (1 == vipInfo.vipLevel) {
                    showViews(R.id.financeRecommendVip);
                    hideViews(R.id.financeSpecialTag, R.id.financeSpecialClose);
                    svipWechatNumber = vipInfo.weixin;

                    if (showChange) {
                        // An empty contact id aborts with a toast before the dialog, so a tap
                        // never copies an empty value.
                        if (TextUtils.isEmpty(svipWechatNumber)) {
                            ToastUtils.showToast("服务器有点忙");
                            return;
                        }
                        ActionDialog dialog = new ActionDialog(1, getContext(), "尊敬的SVIP:", "您的1V1专属客服微信号已复制，请打开微信添加好友享受专属服务!", "取消", "打开微信", new ActionDialog.ActionListener() {
                            @Override
                            public void onConfirm() {
                                // The id is copied before the app is launched by package name;
                                // without AppUtils.isWeChatInstalled passing, only a toast is
                                // shown.
                                if (AppUtils.isWeChatInstalled(getActivity())) {
                                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboardManager.setText(svipWechatNumber);
                                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                    getContext().startActivity(intent);
                                } else {
                                    ToastUtils.showToast("您还没有安装微信，请先安装");
                                }
                            }
                        });
                        dialog.show();
                    }
                } else {
                    hideViews(R.id.financeRecommendVip);
                    if (UserConfig.isShowSpecialCustom()) {
                        refreshSpecialStatus();
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                if (showChange) ToastUtils.showToast(msg);
            }
        });
    }

    public void refreshSpecialStatus() {
        /*专属客服，显示图标x,点击显示打开微信对话框*/
        request(InvestApi.getSpecialStatus(), new SimpleHttpCallback<ContactInfo>() {
            @Override
            public void onSuccess(ContactInfo contactInfo) {
                // A special value of exactly "0" hides the tag. Any other value, null included,
                // fetches the contact id without a dialog, which reveals the tag.
                if ("0".equals(contactInfo.special)) {
                    hideViews(R.id.financeSpecialClose, R.id.financeSpecialTag);
                } else {
                    showWechatDialog(false);
                }
            }
        });
    }

    private void showWechatDialog(boolean showChange) {
        request(FinanceHomeApi.getWeChatId(), new HttpCallback<ContactInfo>() {

            @Override
            public void onSuccess(ContactInfo contactInfo) {
                // The number is stored and the tag shown before the showChange check, so a silent
                // refresh also prepares the number a later tap uses.
                wechatNumber = contactInfo.weixinId;
                showViews(R.id.financeSpecialClose, R.id.financeSpecialTag);
                if (showChange) {
                    if (TextUtils.isEmpty(contactInfo.weixinId)) {
                        ToastUtils.showToast("服务器有点忙");
                        return;
                    }
                    ConfirmDialog.show(getActivity(), "尊敬的客户，欢迎升级至钻石俱乐部，微信号已复制，请打开微信添加好友，进群享专属福利", "打开微信", v -> openWechat(v));
                }
            }

            // Copies the stored number, launches the app and hides the tag; any exception from the
            // clipboard or the launch is logged rather than passed to the dialog.
            private void openWechat(View v) {
                try {
                    if (AppUtils.isWeChatInstalled(getActivity())) {
                        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(wechatNumber);
                        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                        getContext().startActivity(intent);
                        hideViews(R.id.financeSpecialClose, R.id.financeSpecialTag);
                    } else {
                        ToastUtils.showToast("您还没有安装微信，请先安装");
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                if (showChange) ToastUtils.showToast(msg);
            }
        });
    }

    @Action(value = 1020)
    public void onActiveDataReceived(boolean updated, CoverInfo info) {
        // false hides the image. An event with data needs a non-empty etag and a corner with both
        // image and link URLs.
        if (updated) {
            if (info == null || TextUtils.isEmpty(info.etag)) {
                hideViews(activeImage);
            } else if (info.corner == null || TextUtils.isEmpty(info.corner.imageUrl) || TextUtils.isEmpty(info.corner.linkUrl)) {
                hideViews(activeImage);
            } else {
                // A null or non-numeric ratio or width hides the image. Zero or negative
                // values hide it too, since ratio is used as a divisor below.
                float ratio, width;
                try {
                    ratio = Float.parseFloat(info.corner.ratio);
                    width = Float.parseFloat(info.corner.width);
                } catch (NumberFormatException | NullPointerException e) {
                    hideViews(activeImage);
                    return;
                }
                // The negated form also rejects NaN, which parses from "NaN" and fails every
                // comparison.
                if (!(ratio > 0 && width > 0)) {
                    hideViews(activeImage);
                    return;
                }
                // The parse above guarantees these repeated parses succeed. For example, ratio "2"
                // and width "60" set a width of dpToPx(60) and a fixed ratio of 0.5.
                activeData = info;
                activeImage.getLayoutParams().width = (int) DensityUtil.dpToPx(Float.parseFloat(info.corner.width));
                activeImage.setFixRatio(true, 1.0f / Float.parseFloat(info.corner.ratio));

                // Posted to the view's queue, so the touch handler and image load start after this
                // event handler has returned.
                activeImage.post(new Runnable() {
                    @Override
                    public void run() {
                        initDraggableActive();
                    }
                });
            }
        } else {
            hideViews(activeImage);
        }
    }

    /**
     * 刷新消息红点
     */
    private void refreshMsgDot() {
        // A call made while a request is pending is dropped, not queued, so the dot reflects the
        // earlier request's answer.
        if (loadingMsgDot) {
            return;
        }
        loadingMsgDot = true;
        request(FinanceMessageApi.getMsgInfo("1","1"), new HttpCallback<MessageInboxResponse>() {
            @Override
            public void onSuccess(MessageInboxResponse data) {
                loadingMsgDot = false;
                if (data == null) {
                    hideViews(msgDot);
                    return;
                }


                // A null reply or a zero unread count hides the dot; any other count shows it.
                if (data.unReadCount == 0) {
                    hideViews(msgDot);
                    return;
                }

                showViews(msgDot);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingMsgDot = false;
            }
        });
    }

    private void initDraggableActive() {
        activeImage.setOnTouchListener(new View.OnTouchListener() {
            float touchStartRawX, touchStartRawY;
            float touchStartTop, touchStartLeft;
            long touchStartTime;
            int startBottomMargin, startRightMargin, maxBottom, maxRight;
            ViewGroup.MarginLayoutParams params;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // The params are read on the first touch and kept, so drags and animations all
                // change the same object the parent lays out.
                if (params == null) {
                    params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartTime = System.currentTimeMillis();
                        touchStartRawX = event.getRawX();
                        touchStartRawY = event.getRawY();
                        touchStartTop = v.getTop();
                        touchStartLeft = v.getLeft();

                        // Start margins and the parent's free space are captured on press; each
                        // move is measured from these, not from the previous move.
                        startBottomMargin = params.bottomMargin;
                        startRightMargin = params.rightMargin;
                        maxBottom = ((ViewGroup) v.getParent()).getHeight() - v.getHeight();
                        maxRight = ((ViewGroup) v.getParent()).getWidth() - v.getWidth();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // Margins count from the bottom-right, so they move opposite to the
                        // finger. Dragging 30 px right and 40 px up from a right margin of 100 and
                        // a bottom margin of 200 gives 70 and 240, each then clamped between 0 and
                        // the parent's free space.
                        int bottomMargin = (int) (startBottomMargin - event.getRawY() + touchStartRawY);
                        int rightMargin = (int) (startRightMargin - event.getRawX() + touchStartRawX);

                        if (bottomMargin > maxBottom) {
                            bottomMargin = maxBottom;
                        }
                        if (rightMargin > maxRight) {
                            rightMargin = maxRight;
                        }
                        if (bottomMargin < 0) {
                            bottomMargin = 0;
                        }
                        if (rightMargin < 0) {
                            rightMargin = 0;
                        }

                        // Margins take effect only at the next layout, so the view is also placed
                        // directly with layout() from its start position, clamped the same way.
                        // The call is skipped when the margins did not change, as when the view is
                        // pinned at an edge.
                        boolean changed = (bottomMargin != params.bottomMargin) || (rightMargin != params.rightMargin);
                        params.bottomMargin = bottomMargin;
                        params.rightMargin = rightMargin;

                        int top = (int) (touchStartTop + event.getRawY() - touchStartRawY);
                        int left = (int) (touchStartLeft + event.getRawX() - touchStartRawX);

                        if (top < 0) {
                            top = 0;
                        }

                        if (left < 0) {
                            left = 0;
                        }

                        if (top > ((ViewGroup) v.getParent()).getHeight() - v.getHeight()) {
                            top = ((ViewGroup) v.getParent()).getHeight() - v.getHeight();
                        }

                        if (left > ((ViewGroup) v.getParent()).getWidth() - v.getWidth()) {
                            left = ((ViewGroup) v.getParent()).getWidth() - v.getWidth();
                        }
                        if (changed) {
                            v.layout(left, top, left + v.getWidth(), top + v.getHeight());
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // A press shorter than 200 ms that moved less than 100 px in total (x plus
                        // y) counts as a tap and opens the link instead of snapping.
                        boolean short_click = (System.currentTimeMillis() - touchStartTime) < 200;
                        boolean not_move = Math.abs(touchStartRawX - event.getRawX()) + Math.abs(touchStartRawY - event.getRawY()) < 100;
                        if (short_click && not_move) {
                            openActiveLink();
                            break;
                        }

                        ViewGroup rootView = (ViewGroup) activeImage.getParent();
                        // center is the image centre's distance from the parent's right edge. With
                        // a parent of 1080, an image of 120 and a right margin of 700 it is 760,
                        // past 540, so the image snaps to the left edge with a right margin of
                        // 960.
                        int center = params.rightMargin + activeImage.getWidth() / 2;
                        // Within two image heights of the bottom, the image slides down to a zero
                        // bottom margin; otherwise it slides sideways to the nearer side edge.
                        if (params.bottomMargin < 2 * activeImage.getHeight()) {
                            ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, 0);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.bottomMargin = (int) animation.getAnimatedValue();
                                    activeImage.requestLayout();
                                }
                            });
                            animator.start();
                        } else if (center > rootView.getWidth() / 2) {
                            ValueAnimator animator = ValueAnimator.ofInt(params.rightMargin, rootView.getWidth() - activeImage.getWidth());
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.rightMargin = (int) animation.getAnimatedValue();
                                    activeImage.requestLayout();
                                }
                            });
                            animator.start();
                        } else {
                            ValueAnimator animator = ValueAnimator.ofInt(params.rightMargin, 0);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.rightMargin = (int) animation.getAnimatedValue();
                                    activeImage.requestLayout();
                                }
                            });
                            animator.start();
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Consuming every event keeps the view's own click handling from seeing them,
                // which is why taps are detected in ACTION_UP.
                return true;
            }
        });

        // The image stays hidden until the load settles: a failure hides it and a success shows
        // it.
        Glide.with(getContext())
                .load(com.torlenex.android.common.preferences.DevConfig.serverUrl(activeData.corner.imageUrl))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (activeImage != null) {
                            activeImage.post(new RetryAction() {
                                @Override
                                public void execute() throws Exception {
                                    hideViews(activeImage);
                                }
                            });
                        }
                        // Returning false lets Glide still pass the failure on to the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (activeImage != null) {
                            activeImage.post(new RetryAction() {
                                @Override
                                public void execute() throws Exception {
                                    Glide.with(getContext())
                                            .load(com.torlenex.android.common.preferences.DevConfig.serverUrl(activeData.corner.imageUrl))
                                            .into(activeImage);
                                    showViews(activeImage);
                                }
                            });
                        }
                        // Returning true tells Glide the listener handled the result, so the
                        // target is not set here. The posted block loads the same URL into the
                        // image and then shows it.
                        return true;
                    }
                })
                .into(activeImage);
    }

    public void openActiveLink() {
        // The same fields checked for event 1020 are checked here. A tap before any valid event,
        // or after data without an etag or link, does nothing.
        if (activeData == null || activeData.corner == null || TextUtils.isEmpty(activeData.etag) || TextUtils.isEmpty(activeData.corner.linkUrl)) {
            return;
        }

        Router.from(getActivity()).to(activeData.corner.linkUrl);
    }

    /**
     * Bus event 2005 hides the title bar and clears the adapter; the next refresh shows the title
     * again for a logged-in user.
     */
    @Action(2005)
    public void hideTitleAndResetAdapter() {
        hideViews(titleView);
        if (adapter != null) {
            adapter.reset();
        }
    }


    public static void start(Router router) {
        // Forwards to the main page with home selected and the incoming type parameter; if the URI
        // has no type, the text null is appended.
        Router.from(router.getContext()).to("law://main?page=home&type=" + router.getUri().getQueryParameter("type"));
    }
}

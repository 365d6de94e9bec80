/*
 * Builds the account page's two server-configured icon grids, a main grid and a top grid, and
 * routes taps on them and on six fixed header entries. Each grid is first drawn in initViews from
 * a model cached by AppInitializer, then drawn again from the network when loadGridModels is
 * called. renderGrid compares each result with the last model it drew for that grid: it rebuilds
 * and re-caches only on a change, and otherwise just refreshes the coupon dot. When the top grid's
 * model is empty, the top grid is hidden and localTopGroup is shown in its place. A coupon dot
 * shows only for a logged-in user whose usable coupon count is non-zero.
 */
package com.alrenix.finance.fragment.cunguan.beijing.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrenix.crm.ChatHelper;
import com.alrenix.finance.R;
import com.alrenix.finance.api.CouponApi;
import com.alrenix.finance.api.FinanceRiskApi;
import com.alrenix.finance.api.RewardApi;
import com.alrenix.finance.api.model.BusinessTypeList;
import com.alrenix.finance.api.model.CouponCountSummary;
import com.alrenix.finance.api.model.InviteRewardModel;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.NumberUtils;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.http.SimpleHttpCallback;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.util.AppInitializer;
import com.torlenex.android.router.Router;

public class AccountGridFragment extends FingerprintUnlockPage {
    /**
     * Last model drawn into simpleGroup and topGroup. It is passed to renderGrid as the old model,
     * so an identical reload skips the rebuild.
     */
    private BusinessTypeList gridModel;
    private BusinessTypeList topGridModel;

    /**
     * Values compared with each grid item's businessType. Of these, only COUPONS_TAB is read in
     * this class, to find the coupon item's dot.
     */
    public final static String RECORDS_TAB = "records"; // 投资记录
    public final static String FLOW_TAB = "flow"; // 资金流水
    public final static String EARNS_TAB = "earns"; // 累计收益
    public final static String COUPONS_TAB = "coupons"; // 优惠券
    public final static String PAYMENT_TAB = "payment";// 我的账单
    public final static String TRANSFER_TAB = "transfer"; // 我的债权
    public final static String CALC_TAB = "calc"; // 收益计算器
    public final static String TCOIN_TAB = "tcoin";// 我的T币
    public final static String PARTNER_TAB = "partner"; // 我的超级合伙人
    public final static String RISK_SURVEY_TAB = "riskSurvey"; // 风险测评
    public final static String HELP_TAB = "help";
    public final static String CUSTOM_SERVICE_TAB = "customService"; // 客服

    /**
     * Shown in place of topGroup when the top model is empty. Its visibility also decides whether
     * the fixed newCardIndicator is refreshed.
     */
    private ViewGroup localTopGroup;
    private ViewGroup topGroup;
    private ViewGroup simpleGroup;
    private View newCardIndicator;


    public static AccountGridFragment newInstance() {
        AccountGridFragment accountGridFragment = new AccountGridFragment();
        return accountGridFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A previously inflated rootView is reused, so inflation and initViews run at most once
        // while it is kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_bjcg_account_grid, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so the bus registration ends when the fragment
        // is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews(View view) {
        newCardIndicator = findView(R.id.new_card_indicator);
        localTopGroup = findView(R.id.simpleGridLayoutLocalTop);
        topGroup = findView(R.id.simpleGridLayoutTop);
        simpleGroup = findView(R.id.simpleGridLayout);

        int[] clickIds = {R.id.account_investRecord_title, R.id.account_funs,
                R.id.account_earns, R.id.account_mycoupon, R.id.accountBills, R.id.accountTransfer};

        setClickListeners(this, clickIds);

        // Draws each grid from its cached model first, under the same keys renderGrid saves to, so
        // the page has content before loadGridModels returns.
        AppInitializer.load(new AppInitializer.Callback<BusinessTypeList>() {
            @Override
            public void onResult(BusinessTypeList gridModel) {
                // The callback parameter shadows the field, so the field is named through
                // AccountGridFragment.this to pass the previously drawn model.
                renderGrid(gridModel, AccountGridFragment.this.gridModel, "FINANCE_ACCOUNT_GRID_MODEL", simpleGroup);
            }
        }, "FINANCE_ACCOUNT_GRID_MODEL");

        AppInitializer.load(new AppInitializer.Callback<BusinessTypeList>() {
            @Override
            public void onResult(BusinessTypeList gridModel) {
                renderGrid(gridModel, topGridModel, "FINANCE_ACCOUNT_GRID_MODEL_TOP", topGroup);
            }
        }, "FINANCE_ACCOUNT_GRID_MODEL_TOP");
    }

    /**
     * A null view means the fixed newCardIndicator, which is queried only while localTopGroup is
     * visible; a grid item's dot is passed in directly. For a logged-out user the chosen view is
     * hidden without any request.
     */
    public void updateNewCardIndicator(final View view) {
        if (UserConfig.isLoggedIn()) {
            if (view == null) {
                if (localTopGroup != null && localTopGroup.getVisibility() == View.VISIBLE) {
                    queryNewCardStatus(newCardIndicator);
                }
            } else {
                queryNewCardStatus(view);
            }
        } else {
            if (view == null) {
                hideViews(new View[]{newCardIndicator});
            } else {
                hideViews(new View[]{view});
            }
        }
    }

    /**
     * Shows the dot only when the server reports a non-zero usableCount. A null body, a count of 0
     * or a failed request all hide it.
     */
    private void queryNewCardStatus(final View view) {
        request(CouponApi.getMyCouponCount(), new HttpCallback<CouponCountSummary>() {
            @Override
            public void onSuccess(CouponCountSummary couponCountSummary) {
                if (couponCountSummary == null) {
                    hideViews(new View[]{view});
                } else {
                    if (couponCountSummary.usableCount == 0)
                        hideViews(new View[]{view});
                    else
                        showViews(new View[]{view});
                }

            }

            @Override
            public void onFailure(ServerResultCode errorCode, String errorMessage) {
                hideViews(new View[]{view});
            }
        });
    }

    /**
     * Fetches both grid models from the network. Results go through renderGrid just like the
     * cached ones, so an unchanged model only refreshes the coupon dot.
     */
    public void loadGridModels() {
        request(FinanceRiskApi.getDynamicConfigFour(), new SimpleHttpCallback<BusinessTypeList>() {
            @Override
            public void onSuccess(BusinessTypeList gridModel) {
                renderGrid(gridModel, AccountGridFragment.this.gridModel, "FINANCE_ACCOUNT_GRID_MODEL", simpleGroup);
            }
        });

        request(FinanceRiskApi.getDynamicConfigFive(), new SimpleHttpCallback<BusinessTypeList>() {
            @Override
            public void onSuccess(BusinessTypeList gridModel) { // 顶部
                renderGrid(gridModel, topGridModel, "FINANCE_ACCOUNT_GRID_MODEL_TOP", topGroup);
            }
        });
    }

    /**
     * topKey is both the cache key and the switch between grids: only
     * "FINANCE_ACCOUNT_GRID_MODEL_TOP" updates topGridModel and toggles localTopGroup. Nothing
     * happens before the view is built or when the target layout is null.
     */
    private void renderGrid(final BusinessTypeList newModel, BusinessTypeList oldModel, String topKey, final ViewGroup layoutView) {
        if (rootView == null || layoutView == null) {
            return;
        }
        if (newModel != null && newModel.list != null && newModel.list.size() != 0) {
            // A changed model is saved to the cache and remembered before the grid is cleared and
            // rebuilt. The next identical result then takes the cheaper unchanged branch below.
            if (!newModel.equals(oldModel)) {
                AppInitializer.save(topKey, newModel);
                if ("FINANCE_ACCOUNT_GRID_MODEL_TOP".equals(topKey))
                    topGridModel = newModel;
                else
                    gridModel = newModel;
                if (layoutView.getChildCount() > 0)
                    layoutView.removeAllViews();
                for (final BusinessTypeList.BusinessType item : newModel.list) {
                    // Null items get no view, which is why the unchanged branch counts only
                    // non-null items when it looks up children.
                    if (item != null) {
                        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.finance_bjcg_account_grid_item, null);
                        setText(itemView.findViewById(R.id.accountGridTv), item.name);
                        ImageRequest.loadUrlInto(item.iconUrl, (ImageView) itemView.findViewById(R.id.accountGridImg));
                        ImageRequest.loadUrlInto(item.baseMapUrl, (ImageView) itemView.findViewById(R.id.accountGridImgView));
                        setClickListeners(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // When logged out, taps on the seven listed account destinations
                                // go to the login page instead. Every other URL, and every tap by
                                // a logged-in user, routes to item.url.
                                boolean needLogin = !UserConfig.isLoggedIn() &&
                                        (item.url.startsWith("alrenix://to_investRecord") ||
                                                item.url.startsWith("alrenix://to_cashFlow") ||
                                                item.url.startsWith("alrenix://to_myIncome") ||
                                                item.url.startsWith("alrenix://to_myCouponds") ||
                                                item.url.startsWith("alrenix://to_recentPayment") ||
                                                item.url.startsWith("alrenix://to_creditorTransfer") ||
                                                item.url.startsWith("alrenix://to_superPartner"));
                                if (needLogin) {
                                    Router.from(getContext()).to("alrenix://to_login");
                                } else {
                                    Router.from(getActivity()).to(item.url);
                                }
                            }
                        }, itemView); // item的点击事件
                        layoutView.addView(itemView);

                        if (COUPONS_TAB.equals(item.businessType)) { // 优惠券的指示按钮
                            // Each rebuild queries the coupon count again for the new coupon
                            // item's dot.
                            updateNewCardIndicator(itemView.findViewById(R.id.accountGridDot));
                        }
                    }
                }
                // The grid is revealed only when it is GONE, for example after an earlier empty
                // model hid it. For the top grid, the fallback group is hidden at the same moment.
                if (View.GONE == layoutView.getVisibility()) {
                    showViews(new View[]{layoutView});
                    if ("FINANCE_ACCOUNT_GRID_MODEL_TOP".equals(topKey)) {
                        hideViews(new View[]{localTopGroup});// 顶部加载成功
                    }
                }
            } else { // model not changed, just update coupons tab
                int index = 0;
                for (BusinessTypeList.BusinessType item : newModel.list) {
                    if (item == null) {
                        continue;
                    }
                    if (COUPONS_TAB.equals(item.businessType)) { // 优惠券的指示按钮
                        // Child index counts only the non-null items, in list order, because
                        // null items were skipped when the grid was last rebuilt.
                        updateNewCardIndicator(layoutView.getChildAt(index).findViewById(R.id.accountGridDot));
                    }
                    index++;
                }
            }
        } else {
            // A null or empty model hides the grid, and for the top grid shows localTopGroup
            // instead. The remembered model is left as it was, so the next non-empty model is
            // always treated as changed only if it differs from that one.
            hideViews(new View[]{layoutView});
            if ("FINANCE_ACCOUNT_GRID_MODEL_TOP".equals(topKey)) {
                showViews(new View[]{localTopGroup});// 顶部加载失败
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Fixed header entries route straight to their pages; unlike grid items, no login check
        // happens here.
        int i = v.getId();
        if (i == R.id.account_investRecord_title) {
            Router.from(getActivity()).to("alrenix://to_investRecord");
        } else if (i == R.id.account_funs) {
            Router.from(this.getActivity()).to("alrenix://to_cashFlow");
        } else if (i == R.id.account_earns) {
            Router.from(this.getActivity()).to("alrenix://to_myIncome");
        } else if (i == R.id.account_mycoupon) {
            Router.from(this.getActivity()).to("alrenix://to_myCouponds");
        } else if (i == R.id.accountBills) {
            Router.from(this.getActivity()).to("alrenix://to_recentPayment");
        } else if (i == R.id.accountTransfer) {
            Router.from(this.getActivity()).to("alrenix://to_creditorTransfer");
        }
    }

    /**
     * Hides the badge when ChatHelper reports 0 unread, and shows it for any other count.
     */
    private void updateBadgeVisibility(View badgeView) {
        int count = ChatHelper.getUnreadCount();
        if (count == 0)
            hideViews(new View[]{badgeView});
        else
            showViews(new View[]{badgeView});
    }

    /**
     * Shows the view when the rewards amount stored in UserConfig differs from the server's
     * amountTotal, both parsed with NumberUtils.parseDoubleSafe. Equal amounts or a null body hide
     * it, a failed request leaves it as it is, and a logged-out user gets it hidden.
     */
    private void checkInviteReward(final View view) {
        if (UserConfig.isLoggedIn()) {
            request(RewardApi.getRewardInfo(1), new HttpCallback<InviteRewardModel>() {
                @Override
                public void onSuccess(InviteRewardModel inviteRewardModel) {
                    if (inviteRewardModel == null)
                        hideViews(new View[]{view});
                    else {
                        double rewards = NumberUtils.parseDoubleSafe(UserConfig.getFinanceRewardsAmount());
                        double totalRewards = NumberUtils.parseDoubleSafe(inviteRewardModel.amountTotal);
                        if (rewards == totalRewards)
                            hideViews(new View[]{view});
                        else
                            showViews(new View[]{view});
                    }
                }

                @Override
                public void onFailure(ServerResultCode errorCode, String errorMessage) {
                }
            });
        } else {
            hideViews(new View[]{view});
        }
    }

    /**
     * Shows the view only when the survey frequency is 0. A null body or any other frequency hides
     * it, a failure leaves it unchanged, and a logged-out user gets it hidden.
     */
    private void checkSurveyStatus(final View view) {
        if (UserConfig.isLoggedIn()) {
            request(FinanceRiskApi.getQuestionSurveyFrequency(), new HttpCallback<SubscriptionItem>() {
                @Override
                public void onSuccess(SubscriptionItem subscriptionItem) {
                    if (subscriptionItem != null && subscriptionItem.frequency == 0)
                        showViews(new View[]{view});
                    else
                        hideViews(new View[]{view});
                }

                @Override
                public void onFailure(ServerResultCode errorCode, String errorMessage) {
                    // Do nothing
                }
            });
        } else {
            hideViews(new View[]{view});
        }
    }
}

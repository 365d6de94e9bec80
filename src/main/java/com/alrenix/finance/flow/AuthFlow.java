/*
 * Gates finance actions behind a chain of asynchronous server checks and then routes the user to
 * login, authentication, bank-card binding, recharge or the requested action. ensureAccountReady
 * and ensureAccountReadyStrict first require a login. They then fetch the button-control flags
 * (HomeEntries) and pass them to routeByAuthStatus, which fetches the account's authentication
 * data and picks a branch; passing branches continue through dispatchByType, checkRiskAssessment
 * or checkAgreementStatus, which either post onReady to a Handler or stop. A stop usually
 * dismisses the caller's loading dialog and finishes the activity if it is a BridgeActivity.
 * handleTypeNavigation is a separate entry that reads the same flags to open a feature page by
 * type.
 */
package com.alrenix.finance.flow;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alrenix.finance.api.FinanceBankApi;
import com.alrenix.finance.api.FinanceBtnControlApi;
import com.alrenix.finance.api.FinanceCapitalApi;
import com.alrenix.finance.api.FinanceRiskApi;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.http.ApiResult;
import com.alrenix.finance.api.model.ActionConfig;
import com.alrenix.finance.api.model.DictTypePage;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.api.model.FinanceThirdPlatformInfoModel;
import com.alrenix.finance.api.model.HomeEntries;
import com.alrenix.finance.api.model.StatusResult;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.fragment.CompanyUserFragment;
import com.alrenix.finance.fragment.cunguan.beijing.other.FinanceBjcgFundsFlowFragment;
import com.alrenix.finance.fragment.cunguan.beijing.other.FinanceBjcgInvestRecordsFragment;
import com.alrenix.finance.fragment.cunguan.beijing.other.FinanceBjcgMyCouponListFragment;
import com.alrenix.finance.fragment.cunguan.beijing.other.FinanceBjcgMyEarnsFragment;
import com.alrenix.finance.widget.AuthDataMigrationDialog;
import com.alrenix.finance.widget.AuthenCheckDialog;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.base.BaseHost;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.ValueUtils;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

/**
 * 认证拦截流程编排器。
 *
 * <p>检查链：
 * <ol>
 *   <li>登录状态校验</li>
 *   <li>获取按钮控制配置</li>
 *   <li>实名认证 / 绑卡 / 充值 / 风险测评 接口连续调用</li>
 *   <li>根据状态跳转或执行后续操作</li>
 * </ol>
 */
public class AuthFlow {

    /**
     * 执行前置检查链：实名认证 -> 充值 -> 类型路由 -> onReady 回调。
     *
     * @param type           业务类型标识（决定后续检查和跳转目标）
     * @param checkRecharge   true = 检查通过后进入充值流程；false = 按类型路由
     * @param onReady        全部检查通过后回调
     * @param dialog         调用方持有的加载对话框（检查链结束时统一 dismiss）
     * @param baseHost       调用方宿主
     * @param activity       当前 Activity 实例
     */
    public static void ensureAccountReady(final String type,
                                          final boolean checkRecharge,
                                          final RetryAction onReady,
                                          final LoadingDialog dialog,
                                          final BaseHost baseHost,
                                          final Activity activity) {
        // The login check runs before any request. A logged-out user is sent to the login route
        // and the chain ends at once, so no server call is made and onReady never runs.
        if (!UserConfig.isLoggedIn()) {
            Router.from(activity).to("alrenix://to_login");
            dismissDialog(dialog);
            finishBridgeActivity(activity, baseHost);
            return;
        }

        // The flags fetched here form one HomeEntries object, which is handed down unchanged to
        // every later step. Flags such as recharge, withdrawal, gotoInvest and message are all
        // read from this single response.
        RequestHelper.subscribe2(FinanceBtnControlApi.getBtnControlInfo(), new HttpCallback<HomeEntries>() {
            @Override
            public void onSuccess(HomeEntries entries) {
                // A null body is handled as a failure through onFailure, so the dialog is dismissed
                // and the bridge activity is finished exactly as on a network error.
                if (entries == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                // needBindCard is fixed to false on this path, so the unbound-card branch in
                // routeByAuthStatus is never taken from this entry point.
                routeByAuthStatus(type, entries, checkRecharge, false, dialog, onReady, baseHost, activity);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                // Network or server failures end the chain: the dialog is dismissed, the error
                // message is toasted and a bridge activity is closed.
                dismissDialog(dialog);
                ToastUtils.showToast(message);
                finishBridgeActivity(activity, baseHost);
            }
        });
    }

    /**
     * 严格流程：实名认证 + 充值 + 绑卡检查。
     *
     * @param needBindCard 是否检查绑卡状态（true = 未绑卡时提示或跳转绑卡页）
     */
    public static void ensureAccountReadyStrict(final String type,
                                                 final boolean checkRecharge,
                                                 final boolean needBindCard,
                                                 final RetryAction onReady,
                                                 final LoadingDialog dialog,
                                                 final BaseHost baseHost,
                                                 final Activity activity) {
        // Same login gate as ensureAccountReady; a logged-out user never reaches the flag request.
        if (!UserConfig.isLoggedIn()) {
            Router.from(activity).to("alrenix://to_login");
            dismissDialog(dialog);
            finishBridgeActivity(activity, baseHost);
            return;
        }

        RequestHelper.subscribe2(FinanceBtnControlApi.getBtnControlInfo(), new HttpCallback<HomeEntries>() {
            @Override
            public void onSuccess(HomeEntries entries) {
                // A null config is routed to onFailure so that cleanup happens in one place.
                if (entries == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                // Unlike ensureAccountReady, the caller's needBindCard is passed on, so an unbound
                // card can stop the chain here.
                routeByAuthStatus(type, entries, checkRecharge, needBindCard, dialog, onReady, baseHost, activity);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                dismissDialog(dialog);
                ToastUtils.showToast(message);
                finishBridgeActivity(activity, baseHost);
            }
        });
    }

    /**
     * Branches on the authentication data in a fixed order: no data, then an unactivated account,
     * then an unbound card (only with needBindCard), then the passing case. The first match wins,
     * so an unactivated account whose card is also unbound is sent to authentication and never to
     * card binding.
     */
    private static void routeByAuthStatus(final String type,
                                           final HomeEntries entries,
                                           final boolean checkRecharge,
                                           final boolean needBindCard,
                                           final LoadingDialog dialog,
                                           final RetryAction onReady,
                                           final BaseHost baseHost,
                                           final Activity activity) {
        RequestHelper.subscribe2(FinanceCapitalApi.getBjcgUserAuthenInfo(), new HttpCallback<ApiResult<BankCardInfo>>() {
            @Override
            public void onSuccess(ApiResult<BankCardInfo> result) {
                // With no authentication data, openAccount decides the outcome. "1" leads to the
                // authentication prompt. Any other value, including null, ends the chain with
                // entries.message as the message.
                if (result.data == null) {
                    if (!ValueUtils.isEqual("1", entries.openAccount)) {
                        onFailure(ServerResultCode.UNKNOWN_ERROR, entries.message);
                    } else {
                        promptAuthentication(dialog, baseHost, activity);
                    }
                } else if (!TextUtils.isEmpty(result.data.activationType) && NumberUtils.parseIntSafe(result.data.activationType) <= 0) {
                    // Reached only when activationType is non-empty and parses to 0 or less. For
                    // example, "0" or "-1" lands here, while "1" or an empty value moves on to the
                    // later checks. A cusType of "2" opens the company-user page instead of any
                    // authentication page.
                    if ("2".equals(result.data.cusType)) {
                        FragmentHostActivity.launch(activity, CompanyUserFragment.newInstance());
                        dismissDialog(dialog);
                        finishBridgeActivity(activity, baseHost);
                    } else if ("3".equals(type) || "4".equals(type) || "2".equals(type) || "5".equals(type) || "13".equals(type)) {
                        // Types 2, 3, 4, 5 and 13 first ask the server for an
                        // update-authentication config. Any other type goes straight to the
                        // authentication page in the else branch below.
                        RequestHelper.subscribe2(FinanceCapitalApi.getUpdateAuthData(), new HttpCallback<ActionConfig>() {
                            @Override
                            public void onSuccess(ActionConfig model) {
                                dismissDialog(dialog);
                                if (model != null) {
                                    // On this branch the activity is not finished, because the
                                    // check dialog is shown on top of it.
                                    new AuthenCheckDialog(activity, model).show();
                                } else {
                                    Router.from(activity).to("alrenix://to_authpage");
                                    // A null config falls back to the plain authentication route,
                                    // followed by the delayed refresh event and closing of the
                                    // bridge activity.
                                    postRefreshEvent();
                                    finishBridgeActivity(activity, baseHost);
                                }
                            }

                            @Override
                            public void onFailure(ServerResultCode code, String msg) {
                                dismissDialog(dialog);
                                ToastUtils.showToast(msg);
                                finishBridgeActivity(activity, baseHost);
                            }
                        });
                    } else {
                        // Types outside the list above skip the config request and open the
                        // authentication page directly.
                        Router.from(activity).to("alrenix://to_authpage");
                        postRefreshEvent();
                        dismissDialog(dialog);
                        finishBridgeActivity(activity, baseHost);
                    }
                } else if (needBindCard && ("-1".equals(result.data.bindCard) || "-2".equals(result.data.bindCard))) {
                    // Reached only when needBindCard is true and bindCard is "-1" or "-2". Type 5
                    // is stopped with a toast and is not routed to the bind page.
                    if ("5".equals(type)) {
                        ToastUtils.showToast("请先绑定银行卡");
                        dismissDialog(dialog);
                        finishBridgeActivity(activity, baseHost);
                    } else if ("4".equals(type) && "2".equals(result.data.cusType)) {
                        // Type 4 with a company account (cusType "2") is sent to the company-user
                        // page instead of the bind page.
                        FragmentHostActivity.launch(activity, CompanyUserFragment.newInstance());
                        dismissDialog(dialog);
                        finishBridgeActivity(activity, baseHost);
                    } else {
                        try {
                            // The whole authentication data object is serialized with Gson and
                            // appended to the route as the model query parameter. If serializing
                            // or routing throws, the bind page is opened without the parameter and
                            // the exception is logged.
                            String bankModel = new com.google.gson.Gson().toJson(result.data);
                            Router.from(activity).to("alrenix://to_bjcg_BindBankCard?model=" + bankModel);
                        } catch (Exception e) {
                            Router.from(activity).to("alrenix://to_bjcg_BindBankCard");
                            LogUtils.error(e);
                        } finally {
                            // The finally block runs on both paths, so the toast, the dismissal
                            // and the finish happen whether or not the model was attached. The
                            // toast appears only for types 2, 3 and 4, and never for company
                            // accounts (cusType "2").
                            if (("3".equals(type) || "4".equals(type) || "2".equals(type)) && !"2".equals(result.data.cusType)) {
                                ToastUtils.showToast("请先绑定银行卡");
                            }
                            dismissDialog(dialog);
                            finishBridgeActivity(activity, baseHost);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(result.data.preMobile)) {
                        // Spaces are removed before the reserved mobile number is stored. For
                        // example, "123 4567 8901" is saved as "12345678901". An empty or null
                        // preMobile leaves the stored number unchanged.
                        UserConfig.setMobilePhone(result.data.preMobile.replace(" ", ""));
                    }

                    // checkRecharge takes precedence over onReady. When it is true, onReady never
                    // runs, and the chain ends either in the recharge flow or in a stop.
                    if (checkRecharge) {
                        // The recharge flag must be exactly "1". Any other value, including null,
                        // stops the chain with the server-supplied message.
                        if (!ValueUtils.isEqual("1", entries.recharge)) {
                            ToastUtils.showToast(entries.message);
                            dismissDialog(dialog);
                            finishBridgeActivity(activity, baseHost);
                        } else if ("2".equals(result.data.cusType)) {
                            FragmentHostActivity.launch(activity, CompanyUserFragment.newInstance());
                            dismissDialog(dialog);
                            finishBridgeActivity(activity, baseHost);
                        } else {
                            // Only personal accounts with recharge enabled reach the recharge
                            // confirmation.
                            rechargeWithConfirm(dialog, baseHost, activity);
                        }
                    } else if (onReady != null) {
                        // Only this branch can lead to onReady. The type-specific gates in
                        // dispatchByType decide whether it actually runs.
                        dispatchByType(type, entries, dialog, onReady, baseHost, activity);
                    } else {
                        // With neither checkRecharge nor onReady, a passing account only gets the
                        // cleanup.
                        dismissDialog(dialog);
                        finishBridgeActivity(activity, baseHost);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dismissDialog(dialog);
                ToastUtils.showToast(msg);
                finishBridgeActivity(activity, baseHost);
            }
        });
    }

    /**
     * On success, shows a toast, opens the authentication page, schedules the refresh event and
     * finishes the bridge activity. On failure it only toasts the error and closes the bridge
     * activity, so the user is not routed anywhere.
     */
    private static void promptAuthentication(final LoadingDialog dialog, final BaseHost baseHost, final Activity activity) {
        RequestHelper.subscribe2(FinanceBankApi.getThirdPlatformInfo(), new HttpCallback<ApiResult<FinanceThirdPlatformInfoModel>>() {
            @Override
            public void onSuccess(ApiResult<FinanceThirdPlatformInfoModel> result) {
                dismissDialog(dialog);
                ToastUtils.showToast("为保障账户安全，请先绑卡和实名认证");
                if (result.data == null) {
                    Router.from(activity).to("alrenix://to_authpage");
                } else {
                    Router.from(activity).to("alrenix://to_authpage");
                }
                postRefreshEvent();
                finishBridgeActivity(activity, baseHost);
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dismissDialog(dialog);
                ToastUtils.showToast(msg);
                finishBridgeActivity(activity, baseHost);
            }
        });
    }

    /**
     * Applies the type-specific gate before onReady. Type 2 goes through the risk-assessment
     * check. Type 3 needs the recharge flag and type 4 the withdrawal flag, each followed by the
     * trade-status check. Any other type runs onReady directly.
     */
    private static void dispatchByType(final String type,
                                        final HomeEntries entries,
                                        final LoadingDialog dialog,
                                        final RetryAction onReady,
                                        final BaseHost baseHost,
                                        final Activity activity) {
        if ("2".equals(type)) {
            checkRiskAssessment(entries, dialog, onReady, baseHost, activity);
        } else if ("3".equals(type)) {
            if (!ValueUtils.isEqual("1", entries.recharge)) {
                ToastUtils.showToast(entries.message);
                dismissDialog(dialog);
                finishBridgeActivity(activity, baseHost);
            } else {
                checkAgreementStatus(onReady, dialog, baseHost, activity);
            }
        } else if ("4".equals(type)) {
            if (!ValueUtils.isEqual("1", entries.withdrawal)) {
                ToastUtils.showToast(entries.message);
                dismissDialog(dialog);
                finishBridgeActivity(activity, baseHost);
            } else {
                checkAgreementStatus(onReady, dialog, baseHost, activity);
            }
        } else {
            // onReady is posted to a new Handler on the current thread's Looper instead of being
            // called here, so it runs after this HTTP callback has returned. RetryAction is passed
            // where a Runnable is expected.
            new Handler().post(onReady);
        }
    }

    /**
     * Requests the "question_investigate" dictionary list and uses the url field of its first item
     * as a switch. "0" skips the questionnaire and "1" checks the questionnaire frequency. Any
     * other value, or an empty or missing list, is treated as a server error through onFailure.
     */
    private static void checkRiskAssessment(final HomeEntries entries,
                                             final LoadingDialog dialog,
                                             final RetryAction onReady,
                                             final BaseHost baseHost,
                                             final Activity activity) {
        RequestHelper.subscribe2(
                InvestApi.getSbListTabType(1, 1, "question_investigate"),
                new HttpCallback<DictTypePage>() {
                    @Override
                    public void onSuccess(DictTypePage dictTypePage) {
                        if (dictTypePage != null && dictTypePage.list != null
                                && dictTypePage.list.size() != 0 && dictTypePage.list.get(0) != null) {
                            // With flag "0", the questionnaire is skipped and only gotoInvest
                            // decides whether onReady runs.
                            if ("0".equals(dictTypePage.list.get(0).url)) {
                                if (!ValueUtils.isEqual("1", entries.gotoInvest)) {
                                    ToastUtils.showToast(entries.message);
                                    dismissDialog(dialog);
                                    finishBridgeActivity(activity, baseHost);
                                } else {
                                    new Handler().post(onReady);
                                }
                            } else if ("1".equals(dictTypePage.list.get(0).url)) {
                                RequestHelper.subscribe2(
                                        FinanceRiskApi.getQuestionSurveyFrequency(),
                                        new HttpCallback<SubscriptionItem>() {
                                            @Override
                                            public void onSuccess(SubscriptionItem item) {
                                                // A missing item or an empty url counts as a server
                                                // error, because item.url is the route the "前往"
                                                // button opens below.
                                                if (item == null || TextUtils.isEmpty(item.url)) {
                                                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                                                    return;
                                                }
                                                // A frequency of 0 shows a confirm dialog that keeps
                                                // onReady from running; both buttons finish the
                                                // bridge activity, and "前往" also opens item.url. Any
                                                // other frequency falls through to the gotoInvest
                                                // flag, like the "0" switch above.
                                                if (item.frequency == 0) {
                                                    dismissDialog(dialog);
                                                    ConfirmDialog.show(activity, "根据国家法规，为了保证出借安全，请先完成风险评估问卷",
                                                            "取消", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    finishBridgeActivity(activity, baseHost);
                                                                    // ConfirmDialog.dialog is static, so it is cleared
                                                                    // after dismissal to avoid keeping a dismissed
                                                                    // dialog reachable.
                                                                    ConfirmDialog.dialog.dismiss();
                                                                    ConfirmDialog.dialog = null;
                                                                }
                                                            }, "前往", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // The questionnaire route is started before the
                                                                    // static dialog is dismissed and cleared, and the
                                                                    // bridge activity is finished last.
                                                                    Router.from(activity).to(item.url);
                                                                    ConfirmDialog.dialog.dismiss();
                                                                    ConfirmDialog.dialog = null;
                                                                    finishBridgeActivity(activity, baseHost);
                                                                }
                                                            });
                                                } else if (!ValueUtils.isEqual("1", entries.gotoInvest)) {
                                                    // A non-zero frequency with gotoInvest other than
                                                    // "1" stops the chain with the server message.
                                                    ToastUtils.showToast(entries.message);
                                                    dismissDialog(dialog);
                                                    finishBridgeActivity(activity, baseHost);
                                                } else {
                                                    new Handler().post(onReady);
                                                }
                                            }

                                            @Override
                                            public void onFailure(ServerResultCode code, String msg) {
                                                dismissDialog(dialog);
                                                ToastUtils.showToast(msg);
                                                finishBridgeActivity(activity, baseHost);
                                            }
                                        });
                            } else {
                                // A switch value other than "0" or "1" ends the chain with the
                                // generic busy message.
                                onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                            }
                        } else {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode code, String msg) {
                        dismissDialog(dialog);
                        ToastUtils.showToast(msg);
                        finishBridgeActivity(activity, baseHost);
                    }
                });
    }

    /**
     * Final gate for types 3 and 4. A null status counts as a server error, success false shows
     * the server's tips and stops, and success true posts onReady.
     */
    private static void checkAgreementStatus(final RetryAction onReady,
                                              final LoadingDialog dialog,
                                              final BaseHost baseHost,
                                              final Activity activity) {
        RequestHelper.subscribe2(FinanceCapitalApi.getTradeStatus(), new HttpCallback<StatusResult>() {
            @Override
            public void onSuccess(StatusResult model) {
                if (model == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                } else if (!model.success) {
                    ToastUtils.showToast(model.tips);
                    dismissDialog(dialog);
                    finishBridgeActivity(activity, baseHost);
                } else {
                    new Handler().post(onReady);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dismissDialog(dialog);
                ToastUtils.showToast(msg);
                finishBridgeActivity(activity, baseHost);
            }
        });
    }

    /**
     * 充值确认流程：数据迁移检查 -> 跳转充值 H5。
     */
    public static void rechargeWithConfirm(final LoadingDialog dialog,
                                            final BaseHost baseHost,
                                            final Activity activity) {
        // The route to the recharge page and the cleanup are wrapped in an action handed to
        // AuthDataMigrationDialog.checkAndShowInternal, which decides when the action runs. The
        // dismissal, the delayed refresh event and the finish all happen inside that action.
        AuthDataMigrationDialog.checkAndShowInternal(activity, dialog, true, true, new RetryAction() {
            @Override
            public void execute() throws Exception {
                dismissDialog(dialog);
                Router.from(activity).to("https://h5.portal.example/trade/recharge");
                postRefreshEvent();
                finishBridgeActivity(activity, baseHost);
            }
        }, true);
    }

    /**
     * 提现确认流程：数据迁移检查 -> 跳转提现 H5。
     */
    public static void withdrawWithConfirm(final LoadingDialog dialog,
                                             final BaseHost baseHost,
                                             final Activity activity) {
        // Same as rechargeWithConfirm, but the action opens the withdraw page instead of the
        // recharge page.
        AuthDataMigrationDialog.checkAndShowInternal(activity, dialog, true, true, new RetryAction() {
            @Override
            public void execute() throws Exception {
                dismissDialog(dialog);
                Router.from(activity).to("https://h5.portal.example/trade/withdraw");
                postRefreshEvent();
                finishBridgeActivity(activity, baseHost);
            }
        }, true);
    }

    // ========================= 工具方法 =========================

    private static void dismissDialog(LoadingDialog dialog) {
        // The dialog may be null, so every cleanup path can call this without checking first.
        if (dialog != null) dialog.dismiss();
    }

    private static void postRefreshEvent() {
        // The event is posted 300 ms later on the calling thread's Looper. The numeric code is
        // autoboxed to an Integer when posted.
        new Handler().postDelayed(new RetryAction() {
            @Override
            public void execute() throws Exception {
                EventBus.getDefault().post(1013);
            }
        }, 300);
    }

    private static void finishBridgeActivity(Activity activity, BaseHost baseHost) {
        // Only a BridgeActivity is finished, so an ordinary screen that started the flow stays
        // open. A zero transition suppresses the close animation.
        if (activity != null && activity instanceof BridgeActivity) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    // ========================= 首页 Type 路由 =========================

    /**
     * 根据类型跳转到对应功能页（数据迁移检查 + 按钮控制）。
     *
     * @param type         功能类型: "1"=出借记录, "2"=理财频道, "6"=收益, "7"=资金流水, "9"=优惠券, "10"=我的
     * @param activity     宿主 Activity
     * @param finishAfter  操作完成后是否 finish 当前 Activity
     */
    public static void handleTypeNavigation(final String type, final Activity activity, final boolean finishAfter) {
        // Unlike the ensure methods, this entry creates and shows its own loading dialog. Each
        // branch below dismisses it when it finishes or fails.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        RequestHelper.subscribe2(FinanceBtnControlApi.getBtnControlInfo(), new HttpCallback<HomeEntries>() {
            @Override
            public void onSuccess(HomeEntries entries) {
                if (entries == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }

                // Types 2 and 10 are handled before the login check, so they proceed without a
                // logged-in user. The flag request above is also sent without a login check.
                if ("2".equals(type)) {
                    if (!ValueUtils.isEqual("1", entries.gotoInvest)) {
                        // When gotoInvest is not "1", the server message is passed to onFailure,
                        // which toasts it and finishes the activity only when finishAfter is true.
                        onFailure(ServerResultCode.UNKNOWN_ERROR, entries.message);
                    } else {
                        Router.from(activity).to("alrenix://to_finance_channel?type=9");
                        if (loadingDialog != null) loadingDialog.dismiss();
                        // On success, type 2 finishes the activity regardless of finishAfter, and
                        // without the zero-transition override.
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                } else if ("10".equals(type)) {
                    // Type 10 calls checkAndShow with its fourth flag false, whereas types 7, 1
                    // and 6 pass true. The mine page opens only when the action runs.
                    AuthDataMigrationDialog.checkAndShow(activity, loadingDialog, true, false, new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            if (loadingDialog != null) loadingDialog.dismiss();
                            Router.from(activity).to("law://main?page=mine");
                            if (finishAfter && activity != null) {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }
                    });
                } else {
                    // All types other than 2 and 10 require a login. A logged-out user is routed
                    // to login and the dialog is dismissed before returning.
                    if (!UserConfig.isLoggedIn()) {
                        Router.from(activity).to("alrenix://to_login");
                        if (loadingDialog != null) loadingDialog.dismiss();
                        if (finishAfter && activity != null) activity.finish();
                        return;
                    }

                    if ("7".equals(type)) {
                        AuthDataMigrationDialog.checkAndShow(activity, loadingDialog, true, true, new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                if (loadingDialog != null) loadingDialog.dismiss();
                                // The cashFlow flag is checked only after the migration action
                                // runs. When it is not "1", the message is toasted instead of
                                // opening the page, and the activity is finished with finishAfter
                                // in both cases.
                                if (!ValueUtils.isEqual("1", entries.cashFlow)) {
                                    ToastUtils.showToast(entries.message);
                                } else {
                                    MobclickAgent.onEvent(activity, "User_CrashFlowing");
                                    FragmentHostActivity.launch(activity, FinanceBjcgFundsFlowFragment.newInstance());
                                }
                                if (finishAfter && activity != null) activity.finish();
                            }
                        });
                    } else if ("1".equals(type)) {
                        AuthDataMigrationDialog.checkAndShow(activity, loadingDialog, true, true, new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                if (loadingDialog != null) loadingDialog.dismiss();
                                // Same pattern as type 7, gated on the investRecords flag.
                                if (!ValueUtils.isEqual("1", entries.investRecords)) {
                                    ToastUtils.showToast(entries.message);
                                } else {
                                    MobclickAgent.onEvent(activity, "User_myInvest");
                                    FragmentHostActivity.launch(activity, FinanceBjcgInvestRecordsFragment.newInstance());
                                }
                                if (finishAfter && activity != null) activity.finish();
                            }
                        });
                    } else if ("6".equals(type)) {
                        AuthDataMigrationDialog.checkAndShow(activity, loadingDialog, true, true, new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                if (loadingDialog != null) loadingDialog.dismiss();
                                // Same pattern, gated on the myIncome flag.
                                if (!ValueUtils.isEqual("1", entries.myIncome)) {
                                    ToastUtils.showToast(entries.message);
                                } else {
                                    MobclickAgent.onEvent(activity, "User_earns");
                                    FragmentHostActivity.launch(activity, FinanceBjcgMyEarnsFragment.newInstance());
                                }
                                if (finishAfter && activity != null) activity.finish();
                            }
                        });
                    } else if ("9".equals(type)) {
                        // Type 9 skips the migration check entirely and gates the coupon page only
                        // on the myCardCoupons flag.
                        if (loadingDialog != null) loadingDialog.dismiss();
                        if (!ValueUtils.isEqual("1", entries.myCardCoupons)) {
                            ToastUtils.showToast(entries.message);
                        } else {
                            FragmentHostActivity.launch(activity, FinanceBjcgMyCouponListFragment.newInstance());
                        }
                        if (finishAfter && activity != null) activity.finish();
                    } else {
                        // Unknown types, for example "3", only dismiss the dialog and finish the
                        // activity when finishAfter is true.
                        if (loadingDialog != null) loadingDialog.dismiss();
                        if (finishAfter && activity != null) activity.finish();
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                // Shared by request errors, a null flag response and a failed type-2 gate. The
                // activity is finished only when finishAfter is true.
                if (loadingDialog != null) loadingDialog.dismiss();
                ToastUtils.showToast(msg);
                if (finishAfter && activity != null) activity.finish();
            }
        });
    }
}

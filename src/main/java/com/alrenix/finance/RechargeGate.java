/*
 * Runs a chain of server checks before a recharge. checkRechargeAuth needs a login and then asks
 * for the recharge channel list. With navigate set, it routes to the first channel's url;
 * otherwise it moves on to checkBusinessStatus and then checkRiskAssessment, and each step starts
 * only from the previous request's success callback. Every failure path dismisses the optional
 * loading dialog and shows a toast. The paths that pass every check post the caller's RetryAction
 * to a new Handler instead of routing.
 */
package com.alrenix.finance;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alrenix.finance.api.FinanceRiskApi;
import com.alrenix.finance.api.FundApi;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.AuthorizationSummary;
import com.alrenix.finance.api.model.ChannelItem;
import com.alrenix.finance.api.model.DictTypePage;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.base.BaseFragment;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;

import java.util.List;

public class RechargeGate {
    /**
     * The fragment both issues the requests and supplies the Activity or Context used for routing.
     * loadingDialog may be null, and retryAction is used only when the checks pass without
     * navigate.
     */
    public static void checkRechargeAuth(final boolean navigate, final RetryAction retryAction,
                                         final LoadingDialog loadingDialog, final BaseFragment fragment) {
        if (UserConfig.isLoggedIn()) {
            fragment.request(InvestApi.getRechargeOrWithdrawStatus("recharge", "1"), new HttpCallback<List<ChannelItem>>() {
                @Override
                public void onSuccess(List<ChannelItem> result) {
                    // A null list is treated like a request error: calling this callback's own
                    // onFailure dismisses the dialog and toasts the fixed busy message.
                    if (result == null) {
                        onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    } else if (result.size() == 0) {
                        dismissDialog(loadingDialog);
                        Router.from(fragment.getActivity()).to("taihe://to_xacg_realNameAuth");
                    } else if (navigate) {
                        // Only the first channel is examined; a non-empty message on it is toasted
                        // as an error instead of navigating.
                        if (!TextUtils.isEmpty(result.get(0).message)) {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, result.get(0).message);
                        } else {
                            dismissDialog(loadingDialog);
                            Router.from(fragment.getActivity()).to(result.get(0).url);
                        }
                    } else {
                        // Without navigate, the list acts only as a gate: nothing in it beyond
                        // being non-empty is read.
                        checkBusinessStatus(loadingDialog, retryAction, fragment);
                    }
                }

                @Override
                public void onFailure(ServerResultCode code, String msg) {
                    dismissDialog(loadingDialog);
                    ToastUtils.showToast(msg);
                }
            });
        } else {
            // When not logged in, this routes to login and then dismisses the dialog; no request
            // is made.
            Router.from(fragment.getContext()).to("alrenix://to_login");
            dismissDialog(loadingDialog);
        }
    }

    private static void checkBusinessStatus(final LoadingDialog loadingDialog, final RetryAction retryAction,
                                            final BaseFragment fragment) {
        // The "201" argument is passed unchanged. A null summary, not a failed request, is what
        // routes to the business status page.
        fragment.request(FundApi.getBusinessAuthStatus("201"), new HttpCallback<AuthorizationSummary>() {
            @Override
            public void onSuccess(AuthorizationSummary authorizationSummary) {
                if (authorizationSummary == null) {
                    dismissDialog(loadingDialog);
                    Router.from(fragment.getActivity()).to("alrenix://to_xacg_business_status");
                } else {
                    // Any non-null summary passes this check; none of its fields are read.
                    checkRiskAssessment(loadingDialog, retryAction, fragment);
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dismissDialog(loadingDialog);
                ToastUtils.showToast(msg);
            }
        });
    }

    private static void checkRiskAssessment(final LoadingDialog loadingDialog, final RetryAction retryAction,
                                            final BaseFragment fragment) {
        // Page 1 with size 1 asks for a single dictionary entry, and that entry's value selects
        // the branch below.
        fragment.request(InvestApi.getSbListTabType(1, 1, "question_investigate"), new HttpCallback<DictTypePage>() {
            @Override
            public void onSuccess(DictTypePage result) {
                // Each missing level (the page, its list, an empty list or a null first item)
                // falls back to the failure path with the fixed message.
                if (result == null || result.list == null || result.list.size() == 0 || result.list.get(0) == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                } else if ("0".equals(result.list.get(0).value)) {
                    // "0" skips the questionnaire check. The loading dialog is left showing, and
                    // retryAction runs later on the Looper of the thread running this callback.
                    new Handler().post(retryAction);
                } else if ("1".equals(result.list.get(0).value)) {
                    // "1" adds a second request for the questionnaire frequency; any other value
                    // goes to the failure branch at the end.
                    fragment.request(FinanceRiskApi.getQuestionSurveyFrequency(), new HttpCallback<SubscriptionItem>() {
                        @Override
                        public void onSuccess(final SubscriptionItem item) {
                            // An item without a url fails here, since the confirm button below
                            // routes to that url.
                            if (item == null || TextUtils.isEmpty(item.url)) {
                                onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                            } else {
                                // A frequency of 0 stops the chain with a confirm dialog; any
                                // other number counts as done and posts retryAction.
                                if (item.frequency == 0) {
                                    dismissDialog(loadingDialog);
                                    ConfirmDialog.show(fragment.getActivity(), "根据国家法规，为了保证出借安全，请先完成风险评估问卷", "取消",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // ConfirmDialog keeps the shown dialog in a static
                                                    // field. Each button dismisses it and clears the
                                                    // field, and neither button runs retryAction.
                                                    ConfirmDialog.dialog.dismiss();
                                                    ConfirmDialog.dialog = null;
                                                }
                                            }, "前往", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Router.from(fragment.getActivity()).to(item.url);
                                                    ConfirmDialog.dialog.dismiss();
                                                    ConfirmDialog.dialog = null;
                                                }
                                            });
                                } else {
                                    new Handler().post(retryAction);
                                }
                            }
                        }

                        @Override
                        public void onFailure(ServerResultCode code, String msg) {
                            dismissDialog(loadingDialog);
                            ToastUtils.showToast(msg);
                        }
                    });
                } else {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                dismissDialog(loadingDialog);
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Tolerates null, so callers may pass no loading dialog.
     */
    private static void dismissDialog(LoadingDialog loadingDialog) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}

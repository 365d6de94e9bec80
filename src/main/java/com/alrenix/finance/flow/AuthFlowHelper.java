/*
 * Runs the chain of server checks a user must pass before investing or withdrawing, plus two small
 * display helpers. verifyBeforeInvest checks login, then real-name status, then goes on to the
 * bank-card, deposit-account or trade-password step, or straight to the caller's RetryAction. Each
 * step is an asynchronous request whose callback starts the next one. Each failure path dismisses
 * the shared LoadingDialog, shows a toast and closes the activity when no fragment is given. Steps
 * that send the user to another screen also schedule a delayed refresh event.
 */
package com.alrenix.finance.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.FinanceRiskApi;
import com.alrenix.finance.api.RealNameApi;
import com.alrenix.finance.api.UserInfoApi;
import com.alrenix.finance.api.model.AddressInfo;
import com.alrenix.finance.api.model.SubscriptionItem;
import com.alrenix.finance.api.model.UrlCodeInfo;
import com.alrenix.finance.api.model.UserInfo2;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.AuthDataMigrationDialog;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.eventbus.EventBus;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;

import java.util.List;

/**
 * 资管产品在购买时的鉴权流程等帮助类
 */
public class AuthFlowHelper {

    public static String bidderOverloadMessage = "当前投标人数过多，请稍后再试";

    /**
    * 投资前鉴定
    */
    public static void verifyBeforeInvest(final RetryAction retryAction,
                                          final boolean checkTradePassword,
                                          final boolean checkDepositAccount,
                                          final boolean tradePasswordFlag,
                                          final LoadingDialog dialog,
                                          final Activity activity,
                                          final Fragment fragment) {

        //1. 是否登录
        if (!UserConfig.isLoggedIn()) {
            // Not logged in: open the login route and stop. The loading dialog is never shown on
            // this path, and the activity is closed only when no fragment hosts the check.
            Router.from(activity).to("alrenix://to_login");
            if (fragment == null) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
            return;
        }

        // Shown before the first request. Each later branch either dismisses it or leaves it up
        // for the RetryAction that continues the flow, so dialog must not be null here.
        dialog.show();

        //2. 是否实名认证
        RequestHelper.subscribe2(RealNameApi.getRealNameStatus(), new HttpCallback<UrlCodeInfo>() {
            @Override
            public void onSuccess(UrlCodeInfo urlCodeInfo) {
                // A null body goes to onFailure with the generic busy message, so it gets the same
                // dismiss, toast and close handling as a network error.
                if (null == urlCodeInfo) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                switch (urlCodeInfo.code) {
                    case "1"://实名认证审核中
                        dismissDialog(dialog);
                        ToastUtils.showToast("连连支付认证信息审核中，请稍后再试");
                        finishIfStandalone(activity, fragment);
                        break;
                    case "0"://未验证，3：验证未通过
                    case "3":
                        routeToBindCard(dialog, activity, fragment);
                        break;
                    case "2"://2: 已验证
                      // When both flags are set, the deposit-account check takes priority over the
                      // trade-password check, and on that path retryAction is not run from here.
                      if (checkDepositAccount) {
                          checkDepositAccount(dialog, activity, fragment);
                      } else if (checkTradePassword) {
                          checkTradePassword(tradePasswordFlag, retryAction, dialog, activity, fragment);
                      } else if (retryAction != null) {
                          // Posted to a Handler on the calling thread so it starts after this
                          // callback returns; the loading dialog is left showing for it.
                          new Handler().post(retryAction);
                      } else {
                          // Nothing left to check and nothing to retry, so the flow ends here.
                          dismissDialog(dialog);
                          finishIfStandalone(activity, fragment);
                      }
                        break;
                }

            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                dismissDialog(dialog);
                ToastUtils.showToast(msg);
                finishIfStandalone(activity, fragment);
            }
        });
    }

    //跳转绑定银行卡
    public static void routeToBindCard(final LoadingDialog dialog, final Activity activity, final Fragment fragment) {
        // Fetches the address set and sends the user to its real-name address; a null result or an
        // empty address is treated as a failure. After routing, a refresh event is scheduled and
        // the activity is closed when no fragment hosts the flow.
        RequestHelper.subscribe2(FinanceCenterApi.getNewWithdrawAddress(), new HttpCallback<AddressInfo>() {
            @Override
            public void onSuccess(AddressInfo info) {
                if (null != info && !TextUtils.isEmpty(info.realnameAddress)) {
                    dismissDialog(dialog);
                    ToastUtils.showToast("为保障安全，请先绑卡和实名认证");
                    Router.from(activity).to(info.realnameAddress);
                    sendRefreshEvent();
                    finishIfStandalone(activity, fragment);
                } else {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                }
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                dismissDialog(dialog);
                ToastUtils.showToast(msg);
                finishIfStandalone(activity, fragment);
            }
        });
    }

    //风险评估
    private static void checkRiskAssessment(final Runnable runnable, final LoadingDialog dialog, final Activity activity, final Fragment fragment){
        // Asks how often the risk survey is due. Frequency 0 shows a confirm dialog instead of
        // running runnable; any other value posts runnable. A missing item or an empty survey url
        // is treated as a failure.
        RequestHelper.subscribe2(FinanceRiskApi.getQuestionSurveyFrequency(), new HttpCallback<SubscriptionItem>() {

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                dismissDialog(dialog);
                ToastUtils.showToast(msg);
                finishIfStandalone(activity, fragment);
            }

            @Override
            public void onSuccess(final SubscriptionItem subscriptionItem) {
                if (null == subscriptionItem || TextUtils.isEmpty(subscriptionItem.url)) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }

                if (subscriptionItem.frequency == 0) {//0:需要填写
                    // The loading dialog is dismissed before the confirm dialog appears, and from
                    // here the flow ends whichever button is pressed.
                    dismissDialog(dialog);
                    ConfirmDialog.show(activity, "根据国家法规，为了保证出借安全，请先完成风险评估问卷", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishIfStandalone(activity, fragment);
                            // Both buttons dismiss the static ConfirmDialog.dialog and clear it.
                            // The go button first routes to the survey url, and both close the
                            // activity when no fragment is given.
                            ConfirmDialog.dialog.dismiss();
                            ConfirmDialog.dialog = null;
                        }
                    }, "前往", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.from(activity).to(subscriptionItem.url);
                            ConfirmDialog.dialog.dismiss();
                            ConfirmDialog.dialog = null;
                            finishIfStandalone(activity, fragment);
                        }
                    });
                } else {
                    new Handler().post(runnable);
                }
            }
        });

    }

    //支付密码
    private static void checkTradePassword(final boolean tradePasswordFlag, final RetryAction retryAction, final LoadingDialog dialog, final Activity activity, final Fragment fragment){
        // Loads the user profile and treats an empty authenticPayPwd as no trade password set.
        // That case routes to the set-password screen, schedules a refresh and ends the flow.
        // Otherwise retryAction is posted, or the flow ends when there is none.
        RequestHelper.subscribe2(UserInfoApi.getUserInfo(), new HttpCallback<UserInfo2>() {

            @Override
            public void onSuccess(final UserInfo2 userInfo) {
                if (null == userInfo) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }

                //未设置支付密码时先去设置
                if (TextUtils.isEmpty(userInfo.authenticPayPwd)) {
                    dismissDialog(dialog);
                    ToastUtils.showToast("为保障账户安全，请先设置支付密码");
                    Router.from(activity).to("alrenix://to_set_trade_password");
                    sendRefreshEvent();
                    finishIfStandalone(activity, fragment);
                } else {
                    //有值，继续后续操作
                    if(retryAction!=null){
                        new Handler().post(retryAction);
                    }else {
                        dismissDialog(dialog);
                        finishIfStandalone(activity, fragment);
                    }

                }

            }

            @Override
            public void onFailure(ServerResultCode resultCode, String msg) {
                dismissDialog(dialog);

                ToastUtils.showToast(msg);
                finishIfStandalone(activity, fragment);
            }
        });
    }

    // 跳转存管账户充值
    public static void checkDepositAccount(final LoadingDialog dialog, final Activity activity, final Fragment fragment) {
        // The address request runs inside the RetryAction handed to
        // AuthDataMigrationDialog.checkAndShow, so it happens only if that call executes the
        // action. An empty recharge address is reported with its own deposit message rather than
        // the generic one; a present one is opened, a refresh is scheduled and the flow ends.
        AuthDataMigrationDialog.checkAndShow(activity, dialog, true, true, new RetryAction() {
            @Override
            public void execute() throws Exception {
                RequestHelper.subscribe2(FinanceCenterApi.getNewWithdrawAddress(), new HttpCallback<AddressInfo>() {
                    @Override
                    public void onSuccess(final AddressInfo info) {
                        if (null == info) {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                        } else {
                            if (TextUtils.isEmpty(info.rechargeAddress)) {
                                onFailure(ServerResultCode.UNKNOWN_ERROR, "全面存管，为您的资金保驾护航！请前往存管账户充值");
                            } else {
                                dismissDialog(dialog);
                                Router.from(activity).to(info.rechargeAddress);
                                sendRefreshEvent();
                                finishIfStandalone(activity, fragment);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {
                        dismissDialog(dialog);
                        ToastUtils.showToast(msg);
                        finishIfStandalone(activity, fragment);
                    }
                });
            }
        });
    }

    // 提现
    public static void routeToWithdrawAccount(final LoadingDialog dialog, final Activity activity, final FingerprintUnlockPage page) {
        // Same shape as checkDepositAccount, but it routes to withdrawAddress, and a missing
        // address gets the generic busy message. page is passed where a Fragment is expected, so a
        // non-null page keeps the activity open.
        AuthDataMigrationDialog.checkAndShow(activity, dialog, true, true, new RetryAction() {
            @Override
            public void execute() throws Exception {
                RequestHelper.subscribe2(FinanceCenterApi.getNewWithdrawAddress(), new HttpCallback<AddressInfo>() {
                    @Override
                    public void onSuccess(AddressInfo info) {
                        if (null == info || TextUtils.isEmpty(info.withdrawAddress)) {
                            onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                        } else {
                            dismissDialog(dialog);
                            Router.from(activity).to(info.withdrawAddress);
                            sendRefreshEvent();
                            finishIfStandalone(activity, page);
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {
                        dismissDialog(dialog);
                        ToastUtils.showToast(msg);
                        finishIfStandalone(activity, page);
                    }
                });
            }
        });
    }

    /**
     * Posts integer event 1013 on the default EventBus 300 ms later, through a Handler bound to
     * the calling thread's looper.
     */
    private static void sendRefreshEvent() {
        new Handler().postDelayed(new RetryAction() {
            @Override
            public void execute() throws Exception {
                EventBus.getDefault().post(1013);
            }
        }, 300);
    }

    /**
     * Accepts null, though verifyBeforeInvest calls show on its dialog directly and so needs a
     * real one.
     */
    private static void dismissDialog(LoadingDialog dialog) {
        if (null != dialog) dialog.dismiss();
    }

    /**
     * With no fragment the activity is finished with its exit animation turned off; with a
     * fragment the activity stays open.
     */
    private static void finishIfStandalone(Activity activity, Fragment fragment) {
        if (fragment == null) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 向布局中添加文字列表，收起时最多显示两条
     * @param details   要显示的文字
     * @param ll        子布局
     * @param isISR     是否展开全部
     * @param img       隐藏显示按钮
     */
    public static void populateExpandableList(final Context context, int productType, List<String> details, LinearLayout ll, boolean isISR, ImageView img) {
        // Null or empty details return before ll or img is touched, so the toggle icon keeps
        // whatever it showed.
        if (details == null || details.isEmpty() || details.size() == 0) {
            return;
        }
        int text_color = Color.parseColor("#868686");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Expanded adds every entry and sets the hide icon; collapsed adds at most two and sets
        // the show-all icon, so five entries collapsed add two TextViews. Views are appended to ll
        // without removing existing ones, so ll should be cleared before calling again to switch
        // state.
        if (isISR) {

            img.setImageResource(R.drawable.finance_invest_detail_hide_content);

            int count = 0;
            for (count = 0; count < details.size(); count++) {

                TextView tv = new TextView(context);
                tv.setText(details.get(count));
                tv.setTextColor(text_color);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                // Padding and drawable padding are raw pixels, while the text size above is 12 dp.
                tv.setPadding(0, 10, 0, 0);
                tv.setCompoundDrawablePadding(10);

                // Product type 1 puts the audit icon to the left of each line.
                if (productType == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_invest_detail_audit, 0, 0, 0);
                }
                ll.addView(tv, lp);
            }


        } else {
            img.setImageResource(R.drawable.finance_invest_detail_show_all);

            for (int count = 0; count < details.size() && count < 2; count++) {

                TextView tv = new TextView(context);
                tv.setText(details.get(count));
                tv.setTextColor(text_color);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                tv.setPadding(0, 10, 0, 0);
                tv.setCompoundDrawablePadding(10);

                if (productType == 1) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.finance_invest_detail_audit, 0, 0, 0);
                }
                ll.addView(tv, lp);
            }
        }

    }
    
    /**
     * 定时的设置控件信息
     */
    public static class CountdownButton extends CountDownTimer {

        private Button button;
        private String finishText;

        /**
         * Nothing here disables the button, while onFinish re-enables it, so the caller disables
         * the button when it starts the countdown.
         */
        public CountdownButton(String finishText, Button button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.button = button;
            this.finishText = finishText;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds are truncated to whole seconds, so 59500 ms shows as
            // 00:00:59.
            button.setText(FormatUtils.formatDuration(millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            button.setEnabled(true);
            button.setText(finishText);
        }
    };
}

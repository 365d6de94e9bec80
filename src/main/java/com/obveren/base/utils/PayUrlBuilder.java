/*
 * Builds the pay_by_cashier_desk deep link from the payment id, the logged-in user's token and
 * account name from UserConfig, and fixed app identifiers.
 */
package com.obveren.base.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obveren.base.common.config.UserConfig;

public class PayUrlBuilder {
    /**
     * 构造支付URL
     */
    public static String buildPayUrl(@NonNull String payId, @Nullable String loanPeriods) {
        String userToken = UserConfig.getToken();
        String loginAcctName = UserConfig.getLoginAcctName();

        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_APP_ID";

        String url = "law://pay_by_cashier_desk?appKey=" + appKey + "&appId=" + appId + "&wechatAppId=YOUR_WECHAT_APP_ID&appPlatformCode=law&payId=" + payId + "&token=" + userToken + "&phone=" + loginAcctName;
        // loanPeriods is added only when it is non-null and non-empty; for example, "6" appends
        // &loanPeriods=6. All values are concatenated as they are.
        if (!TextUtils.isEmpty(loanPeriods)) {
            url += "&loanPeriods=" + loanPeriods;
        }
        return url;
    }

}

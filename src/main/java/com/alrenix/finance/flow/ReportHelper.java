/*
 * Sends one tracking event with a fixed category and event id. The label is empty when logged out,
 * "000" when the CRM code is 40300, and otherwise the code prefix followed by the code.
 */
package com.alrenix.finance.flow;

import com.alrenix.crm.ChatHelper;
import com.alrenix.crm.prefs.CrmConfig;
import com.obveren.base.common.config.UserConfig;

public class ReportHelper {
    public ReportHelper() {
    }

    public static void reportStatistics() {
        if (UserConfig.isLoggedIn()) {
            if (CrmConfig.getCode() == 40300) {
                ChatHelper.trackEvent("金融理财", "xt_1000_1498546812782", "000");
            } else {
                ChatHelper.trackEvent("金融理财", "xt_1000_1498546812782", "" + CrmConfig.getCodePrefix() + CrmConfig.getCode());
            }
        } else {
            ChatHelper.trackEvent("金融理财", "xt_1000_1498546812782", "");
        }

    }
}

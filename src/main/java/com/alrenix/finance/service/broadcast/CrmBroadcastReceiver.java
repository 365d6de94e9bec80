/*
 * Logs the user into the customer-service SDK at a member level taken from the server's growth
 * info. Each broadcast triggers FinancePopupApi.getVipLevelInfo, and the callback copies the
 * intent's crmUid and crmUname extras into CrmConfig along with a level and lid. It then logs in
 * with that same uid, name and level. A 400 response whose body code is "40300" is the only
 * failure that still logs in, as level 0.
 */
package com.alrenix.finance.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.xiaoneng.uiapi.Ntalker;

import com.google.gson.Gson;
import com.alrenix.crm.prefs.CrmConfig;
import com.alrenix.finance.api.FinancePopupApi;
import com.alrenix.finance.api.model.GrowthInfo;
import com.obveren.core.http.ErrorCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.mock.MockErrorBody;
import com.obveren.core.utils.LogUtils;

import retrofit2.adapter.rxjava2.HttpException;

// 用户自定义广播：按会员等级登录小能客服
public class CrmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(intent == null) return;
        RequestHelper.subscribe2(FinancePopupApi.getVipLevelInfo(), new ErrorCallback<GrowthInfo>() {
            @Override
            public void onSuccess(GrowthInfo growthInfo) {
                // A null body ends here, before CrmConfig is touched, so no login happens.
                if(growthInfo == null)return;
                CrmConfig.setUid(intent.getStringExtra("crmUid"));
                CrmConfig.setUname(intent.getStringExtra("crmUname"));
                CrmConfig.setUlid(growthInfo.lid);
                // vip等级为1 或 lid>=40 时按会员登录
                if(growthInfo.vipLevel==1||growthInfo.lid>=40){
                    // Example: vipLevel 0 with lid 45 still takes this branch because 45 >= 40,
                    // while vipLevel 2 with lid 39 gets level 0.
                    CrmConfig.setVipLevel(1);
                    Ntalker.getBaseInstance().login(intent.getStringExtra("crmUid"), intent.getStringExtra("crmUname"), 1);
                }else{
                    CrmConfig.setVipLevel(0);
                    Ntalker.getBaseInstance().login(intent.getStringExtra("crmUid"), intent.getStringExtra("crmUname"), 0);
                }

            }

            @Override
            public void onError(Throwable e) {
                try{
                    if (e instanceof HttpException) {
                        HttpException exception = (HttpException) e;
                        Gson gson = new Gson();
                        // Reading or parsing the error body can throw. That is caught below and
                        // only logged, so no login takes place.
                        MockErrorBody errorBody = gson.fromJson(exception.response().errorBody().string(), MockErrorBody.class);
                        // 错误码 40300 时按普通用户登录
                        if (((HttpException) e).code() == 400 && "40300".equals(errorBody.code)){
                            CrmConfig.setUid(intent.getStringExtra("crmUid"));
                            CrmConfig.setUname(intent.getStringExtra("crmUname"));
                            CrmConfig.setVipLevel(0);
                            // The stored lid is the error code itself, not a value returned by the
                            // server.
                            CrmConfig.setUlid(40300);
                            Ntalker.getBaseInstance().login(intent.getStringExtra("crmUid"), intent.getStringExtra("crmUname"), 0);
                        }
                    }
                }catch(Exception ex){
                    LogUtils.error(ex);
                }
            }
        });
    }
}

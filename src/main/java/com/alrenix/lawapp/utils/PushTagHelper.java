/*
 * Keeps the device's tags on the push service in line with the user's state: login, first login,
 * investment, certification and the check-in switch. Each update makes its tag calls inside a
 * RetryAction started on a new thread. The investment, certification and check-in updates first
 * ask the server for the state through an HttpCallback, then tag. A paired tag is set by adding
 * one of the pair and deleting the other. All calls share one callback whose results are ignored.
 */
package com.alrenix.lawapp.utils;

import com.alrenix.lawapp.api.CheckInConfigApi;
import com.alrenix.lawapp.data.api.cert.CertApi;
import com.alrenix.finance.api.model.UrlCodeInfo;
import com.alrenix.lawapp.model.SignParams;
import com.alrenix.lawapp.module.finance.invest.InvestRecordApi;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.common.util.AppHolder;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

/**
 * helper to update device tags on push platform
 */

public class PushTagHelper {

    /**
     * Shared no-op callback passed to every add and delete, so the outcome of a tag call is never
     * checked or logged here.
     */
    private static TagManager.TCallBack tagCallback = new TagManager.TCallBack() {
        @Override
        public void onMessage(final boolean isSuccess, final ITagManager.Result result) {

        }
    };

    /**
     * Reads the login state when the thread runs, not when this method is called, then adds the
     * tag for that state and deletes the opposite one.
     */
    public static void updateLoginTag() {
        Thread uploadingThread = new Thread(new RetryAction() {
            @Override
            public void execute() throws Exception {
                PushAgent agent = PushAgent.getInstance(AppHolder.getApp());
                if (UserConfig.isLoggedIn()) {
                    agent.getTagManager().add(tagCallback, "登录中");
                    agent.getTagManager().delete(tagCallback, "未登录");
                } else {
                    agent.getTagManager().delete(tagCallback, "登录中");
                    agent.getTagManager().add(tagCallback, "未登录");
                }
            }
        });
        uploadingThread.start();
    }

    /**
     * Only adds a tag and never removes it, so it stays set whatever the later login state is.
     */
    public static void tagLoggedInOnce() {
        Thread uploadingThread = new Thread(new RetryAction() {
            @Override
            public void execute() throws Exception {
                PushAgent agent = PushAgent.getInstance(AppHolder.getApp());
                agent.getTagManager().add(tagCallback, "登陆过");
            }
        });
        uploadingThread.start();
    }

    public static void updateInvestTag() {
        // Returns without a request or tag change when logged out, so a logged-out user keeps
        // whichever investment tag was last set.
        if(!UserConfig.isLoggedIn()) return;
        InvestRecordApi.getInvestStatus(new HttpCallback<Object>() {

            // On failure no tag changes, leaving the previous investment tag in place.
            @Override
            public void onFailure(ServerResultCode resultCode, String resultDesc) {

            }

            @Override
            public void onSuccess(Object dto) {
                // Any "1" in the string form of the response counts as invested: "1" or "10" gives
                // true, "0" gives false, and a null body becomes "null", giving false.
                final boolean invested = String.valueOf(dto).contains("1");
                Thread uploadingThread = new Thread(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        PushAgent agent = PushAgent.getInstance(AppHolder.getApp());
                        if (invested) {
                            agent.getTagManager().add(tagCallback, "连连投资过");
                            agent.getTagManager().delete(tagCallback, "连连未投资过");
                        } else {
                            agent.getTagManager().add(tagCallback, "连连未投资过");
                            agent.getTagManager().delete(tagCallback, "连连投资过");
                        }
                    }
                });
                uploadingThread.start();
            }

        });
    }

    public static void updateCertTag() {
        if (!UserConfig.isLoggedIn()) return;
        Thread uploadingThread = new Thread(new RetryAction() {
            @Override
            public void execute() throws Exception {
                final PushAgent agent = PushAgent.getInstance(AppHolder.getApp());
                // Only the request is issued on the new thread; the tags change inside the
                // callback once the status arrives.
                CertApi.getCertStatus(new HttpCallback<UrlCodeInfo>() {
                    @Override
                    public void onSuccess(UrlCodeInfo dto) {
                        // Only code "2" counts as certified; any other code, null included, adds
                        // the uncertified tag instead.
                        if ("2".equals(dto.code)) {// 已认证
                            agent.getTagManager().add(tagCallback, "已认证");
                            agent.getTagManager().delete(tagCallback, "未认证");
                        } else {
                            agent.getTagManager().add(tagCallback, "未认证");
                            agent.getTagManager().delete(tagCallback, "已认证");
                        }
                    }

                    @Override
                    public void onFailure(ServerResultCode resultCode, String resultDesc) {
                        LogUtils.error(resultDesc);
                    }
                });
            }
        });
        uploadingThread.start();
    }

    public static void syncSignInSwitch() {
        // On failure nothing happens and the check-in tag keeps its last value.
        if(!UserConfig.isLoggedIn()) return;
        CheckInConfigApi.getCheckInConfig(new HttpCallback<SignParams>() {
            @Override
            public void onSuccess(SignParams dto) {
                updateSignInTag(dto.sign);
            }

            @Override
            public void onFailure(ServerResultCode resultCode, String resultDesc) {

            }
        });
    }

    /**
     * Callable directly, with no login check, to apply a known switch value.
     */
    public static void updateSignInTag(final String signSwitch) {
        Thread uploadingThread = new Thread(new RetryAction() {
            @Override
            public void execute() throws Exception {
                try {
                    PushAgent agent = PushAgent.getInstance(AppHolder.getApp());
                    // Only the one tag is managed: "1" deletes it, and any other value, null
                    // included, adds it.
                    if ("1".equals(signSwitch)) {
                        agent.getTagManager().delete(tagCallback, "签到关闭");
                    } else {
                        agent.getTagManager().add(tagCallback, "签到关闭");
                    }
                } catch (Exception e) {
                    // Errors are logged and swallowed inside execute, so nothing is thrown out of
                    // it.
                    LogUtils.error(e);
                }
            }
        });
        uploadingThread.start();
    }
}

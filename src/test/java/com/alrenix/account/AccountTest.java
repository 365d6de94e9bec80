package com.alrenix.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.lawapp.module.trc.module.main.TrcScanCodeActivity;
import com.alrenix.server.LoopbackServer;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.utils.FileUtils;
import com.obveren.support.zxing.decoding.DecodeCallback;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.android.share.QqLoginHelper;
import com.torlenex.android.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs through the app as joined: login by encrypted password and by SMS code,
 * registering through an invite link and setting the first login password, linking a QQ login,
 * the password manager's QQ/WeChat binding, changing the login password, logout, partner
 * authorization, and the server's rules they rest on (wrong password or code, used-up codes).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws InterruptedException {
        LoopbackServer.startAndPointDevConfig();
        UserConfig.setToken("");
        // the app's start requests (made logged out) settle first: a late 401 would log the test's user out
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @After
    public void keepTheSeedSession() {
        synchronized (LoopbackServer.get().state()) {
            user("13800000001").addProperty("token", "token-10001"); // other classes log in with it
        }
    }

    @Test
    public void passwordLoginStoresTheServersTokenAndClosesTheScreen() throws Exception {
        Activity login = routed("alrenix://to_login");
        type(login, R.id.accountLoginPwPhone, "13800000001");
        type(login, R.id.accountLoginPwPw, "Passw0rd1");
        login.findViewById(R.id.accountLoginPwSubmit).performClick();
        waitFor(login::isFinishing);
        assertEquals(user("13800000001").get("token").getAsString(), UserConfig.getToken());
        assertTrue(UserConfig.isLoggedIn());
        assertEquals("13800000001", UserConfig.getLoginAcctName());
        // the server's public key came first, so the password went encrypted (there is no fallback after it)
        File[] keys = FileUtils.getCacheFileByName("x").getParentFile().listFiles((dir, name) -> name.startsWith("Pub_Key"));
        assertTrue(keys != null && keys.length > 0);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        Activity login = routed("alrenix://to_login");
        type(login, R.id.accountLoginPwPhone, "13800000001");
        type(login, R.id.accountLoginPwPw, "wrong-pass");
        login.findViewById(R.id.accountLoginPwSubmit).performClick();
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserConfig.isLoggedIn());
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndLogsInWithTheSentOne() throws Exception {
        Activity login = routed("alrenix://to_login");
        login.findViewById(R.id.accountLoginTabSms).performClick();
        type(login, R.id.accountLoginSmsPhone, "13800000002");
        login.findViewById(R.id.accountLoginSmsBtnCode).performClick();
        waitFor(() -> smsCode("13800000002") != null);
        String code = smsCode("13800000002");
        String wrong = code.equals("0000") ? "1111" : "0000";
        type(login, R.id.accountLoginSmsEditCode, wrong);
        login.findViewById(R.id.accountLoginSmsSubmit).performClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserConfig.isLoggedIn());
        type(login, R.id.accountLoginSmsEditCode, code);
        assertTrue("the server's code enables the button", login.findViewById(R.id.accountLoginSmsSubmit).isEnabled());
        login.findViewById(R.id.accountLoginSmsSubmit).performClick();
        waitFor(login::isFinishing);
        assertEquals(user("13800000002").get("token").getAsString(), UserConfig.getToken());
        assertEquals(null, smsCode("13800000002")); // a code is used up by its login
    }

    @Test
    public void inviteLinkRegistersANewPhoneWhichThenSetsItsLoginPassword() throws Exception {
        // a scanned invite link: the server maps its key to the code that registration opens with
        Activity scan = Robolectric.buildActivity(TrcScanCodeActivity.class).setup().get();
        ((DecodeCallback) scan).onDecodeSuccess(new Result("https://jr.finance.example/newUser?r=m8k2a", null, null, BarcodeFormat.QR_CODE));
        waitFor(scan::isFinishing);
        assertEquals("TRC8K2A", shadowOf(scan).getNextStartedActivity().getStringExtra(RegisterUriHandler.EXTRA_INVITE_CODE));
        Activity login = routed("alrenix://to_register?inviteCode=TRC8K2A");
        assertTrue(login.findViewById(R.id.accountLoginSmsPhone).isShown());
        assertEquals("TRC8K2A", ((TextView) login.findViewById(R.id.accountLoginSmsInviteEdit)).getText().toString());
        type(login, R.id.accountLoginSmsPhone, "13900000021");
        login.findViewById(R.id.accountLoginSmsBtnCode).performClick();
        waitFor(() -> smsCode("13900000021") != null);
        type(login, R.id.accountLoginSmsEditCode, smsCode("13900000021"));
        login.findViewById(R.id.accountLoginSmsSubmit).performClick();
        waitFor(login::isFinishing);
        assertEquals("TRC8K2A", user("13900000021").get("invitedBy").getAsString());
        assertFalse(user("13900000021").has("passwordHash"));

        // registration goes on to the page that sets the first login password
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        type(page, R.id.resetAccount, "13900000029");             // no account: no code, and the button is free again
        page.findViewById(R.id.accountResetBtnCode).performClick();
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.findViewById(R.id.accountResetBtnCode).isEnabled());
        type(page, R.id.resetAccount, "13900000021");
        page.findViewById(R.id.accountResetBtnCode).performClick();
        waitFor(() -> smsCode("13900000021") != null);
        type(page, R.id.editSmsCode, smsCode("13900000021"));
        type(page, R.id.editPwd, "First1pass");
        type(page, R.id.confirmPwd, "First1pass");
        page.findViewById(R.id.reset).performClick();
        waitFor(page::isFinishing);
        assertEquals(sha256("First1pass"), user("13900000021").get("passwordHash").getAsString());
    }

    @Test
    public void qqLoginWithoutAnAccountIsLinkedToAPhoneBySmsCode() throws Exception {
        installQq();
        Activity login = routed("alrenix://to_login");
        login.findViewById(R.id.accountLoginQq).performClick();
        qqAuthorizes(login, "qq-token-link");
        waitFor(() -> login.findViewById(R.id.accountRelatePhone) != null);
        type(login, R.id.accountRelatePhone, "13800000001"); // a phone with an account: no invite code to give
        waitFor(() -> !login.findViewById(R.id.accountRelatedInviteView).isShown() && !login.findViewById(R.id.accountRegistRules).isShown());
        type(login, R.id.accountRelatePhone, "13900000031"); // a new phone: the invite code and the registration rules
        waitFor(() -> login.findViewById(R.id.accountRelatedInviteView).isShown() && login.findViewById(R.id.accountRegistRules).isShown());
        login.findViewById(R.id.accountRelateSmsBtnCode).performClick();
        waitFor(() -> smsCode("13900000031") != null);
        type(login, R.id.accountRelateSmsEditCode, smsCode("13900000031"));
        assertTrue(login.findViewById(R.id.accountRelateSubmit).isEnabled());
        login.findViewById(R.id.accountRelateSubmit).performClick();
        waitFor(login::isFinishing);
        assertEquals("qq-qq-token-link", user("13900000031").getAsJsonObject("oauth").get("qq").getAsString());
    }

    @Test
    public void passwordManagerShowsAndChangesTheQqAndWeChatBinding() throws Exception {
        installQq();
        synchronized (LoopbackServer.get().state()) {
            JsonObject user = user("13800000002");
            user.addProperty("token", "token-10002");
            user.getAsJsonObject("oauth").addProperty("weixin", "wx-openid-10002");
            user.getAsJsonObject("oauth").remove("qq");
        }
        UserConfig.setToken("token-10002");
        UserConfig.setLoginAcctName("13800000002");
        Activity page = routed("alrenix://passwordManager");
        TextView qq = page.findViewById(R.id.pwdQQTv), wx = page.findViewById(R.id.pwdWxTv);
        waitFor(() -> "解除绑定".equals(wx.getText().toString()) && "立即绑定".equals(qq.getText().toString()));

        page.findViewById(R.id.pwdWx).performClick();
        waitFor(() -> ConfirmDialog.dialog != null && ConfirmDialog.dialog.isShowing());
        withText(ConfirmDialog.dialog.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> "立即绑定".equals(wx.getText().toString()));
        assertFalse(user("13800000002").getAsJsonObject("oauth").has("weixin"));

        page.findViewById(R.id.pwdQQ).performClick();
        qqAuthorizes(page, "qq-token-bind");
        waitFor(() -> "解除绑定".equals(qq.getText().toString()));
        assertEquals("qq-qq-token-bind", user("13800000002").getAsJsonObject("oauth").get("qq").getAsString());
    }

    @Test
    public void changingTheLoginPasswordEndsTheSessionAndAsksForALogin() throws Exception {
        synchronized (LoopbackServer.get().state()) {
            user("13800000002").addProperty("token", "token-10002"); // a session of this user
        }
        UserConfig.setToken("token-10002");
        UserConfig.setLoginAcctName("13800000002");
        Activity page = routed("alrenix://to_changeLoginPassword");
        waitFor(() -> page.findViewById(R.id.set_beforepwd) != null);
        type(page, R.id.set_beforepwd, "Passw0rd2");
        type(page, R.id.set_newpwd, "NewPass77");
        type(page, R.id.set_againpwd, "NewPass77");
        page.findViewById(R.id.set_submit_btn).performClick();
        waitFor(page::isFinishing);
        assertEquals(sha256("NewPass77"), user("13800000002").get("passwordHash").getAsString());
        assertFalse("logged out locally", UserConfig.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAfterConfirmEndsTheSessionHereAndOnTheServer() throws Exception {
        synchronized (LoopbackServer.get().state()) {
            user("13800000002").addProperty("token", "token-10002");
        }
        UserConfig.setToken("token-10002");
        routed("https://jrhelp.finance.example/app/riskSurvey"); // a web page gets the login as a cookie
        String web = LoopbackServer.get().baseUrl() + "/app/riskSurvey";
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(web)).contains("token=token-10002"));
        Activity bridge = routed("alrenix://logout");
        waitFor(() -> ConfirmDialog.dialog != null && ConfirmDialog.dialog.isShowing());
        withText(ConfirmDialog.dialog.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> !UserConfig.isLoggedIn());
        assertTrue(bridge.isFinishing());
        waitFor(() -> user("13800000002").get("token").getAsString().isEmpty());
        assertFalse("the web view no longer holds the login", String.valueOf(CookieManager.getInstance().getCookie(web)).contains("token-10002"));
        HttpURLConnection profile = (HttpURLConnection) new URL(LoopbackServer.get().baseUrl() + "/proxy/account/user/profile").openConnection();
        profile.setRequestProperty("Cookie", "token=token-10002");
        assertEquals("the old token is refused", 401, profile.getResponseCode());
    }

    @Test
    public void aLogoutWhoseServerReplyCameFirstStillClearsTheSession() throws Exception {
        synchronized (LoopbackServer.get().state()) {
            user("13800000002").addProperty("token", "token-10002");
        }
        UserConfig.setToken("token-10002");
        UserConfig.setUserId("10002");
        com.alrenix.account.http.api.AccountApi.logout(); // as the settings' logout sends it
        waitFor(() -> !UserConfig.isLoggedIn()); // its reply took the token
        com.torlenex.android.common.loginstatus.LoginStatus.broadcastStatus(false); // then the logout broadcast
        assertTrue(android.text.TextUtils.isEmpty(UserConfig.getUserId()));
        routed("https://jrhelp.finance.example/app/riskSurvey");
        String cookies = String.valueOf(CookieManager.getInstance().getCookie(LoopbackServer.get().baseUrl() + "/app/riskSurvey"));
        assertFalse(cookies, cookies.contains("token=") || cookies.contains("currentUserId="));
    }

    @Test
    public void partnerAppGetsACodeOfTheLoggedInUserEncryptedWithItsKey() throws Exception {
        synchronized (LoopbackServer.get().state()) {
            user("13800000002").addProperty("token", "token-10002");
        }
        UserConfig.setToken("token-10002");
        KeyPair partnerKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(partnerKeys.getPublic().getEncoded());
        Intent wakeUp = new Intent().putExtra("package", "com.partner.health").putExtra("appId", "pa-health-01")
                .putExtra("scope", "userinfo").putExtra("responseType", "code").putExtra("publicKey", publicKey);
        Robolectric.buildActivity(com.alrenix.lawapp.module.account.AouthWakeUpActivity.class, wakeUp).setup();
        Intent result = waitForBroadcast("com.partner.health_oauth_result_from_trc");
        assertEquals("success", result.getStringExtra("result"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, partnerKeys.getPrivate());
        String code = new String(cipher.doFinal(Base64.getDecoder().decode(result.getStringExtra("code"))), "UTF-8");
        synchronized (LoopbackServer.get().state()) {
            JsonObject grant = LoopbackServer.get().state().object("oauthCodes").getAsJsonObject(code);
            assertEquals("10002", grant.get("userId").getAsString());
            assertEquals("pa-health-01", grant.get("appid").getAsString());
        }

        // an app id that is not this package's gets no code
        Robolectric.buildActivity(com.alrenix.lawapp.module.account.AouthWakeUpActivity.class,
                new Intent(wakeUp).putExtra("package", "com.partner.other")).setup();
        assertEquals("fail", waitForBroadcast("com.partner.other_oauth_result_from_trc").getStringExtra("result"));
    }

    @Test
    public void approvingAScannedQrLoginConfirmsItOnTheServer() throws Exception {
        synchronized (LoopbackServer.get().state()) {
            user("13800000001").addProperty("token", "token-10001");
        }
        UserConfig.setToken("token-10001");
        final boolean[] checked = {false};
        // what the scan page does with a scanned login code before it opens the approval screen
        com.alrenix.lawapp.module.account.api.AccountService.checkScanCode("lg-pc-0001", new retrofit2.Callback<java.util.Map>() {
            public void onResponse(retrofit2.Call<java.util.Map> call, retrofit2.Response<java.util.Map> response) {
                checked[0] = response.isSuccessful();
            }

            public void onFailure(retrofit2.Call<java.util.Map> call, Throwable t) {
            }
        });
        waitFor(() -> checked[0]);
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Activity approve = Robolectric.buildActivity(com.alrenix.lawapp.module.trc.module.main.home.TrcScanCodeLoginActivity.class,
                com.alrenix.lawapp.module.trc.module.main.home.TrcScanCodeLoginActivity.createIntent(from, "lg-pc-0001")).setup().get();
        approve.findViewById(com.alrenix.lawapp.R.id.activity_trc_scan_qr_code_confirm).performClick();
        waitFor(approve::isFinishing);
        synchronized (LoopbackServer.get().state()) {
            JsonObject qr = LoopbackServer.get().state().find("qrLogins", "lgToken", "lg-pc-0001");
            assertEquals("confirmed", qr.get("status").getAsString());
            assertEquals("10001", qr.get("userId").getAsString());
        }
    }

    @Test
    public void smsUnlockWithTheRightCodeClosesTheUnlockPage() throws Exception {
        JsonObject user = user("13800000002");
        JsonObject kept = user.deepCopy();
        synchronized (LoopbackServer.get().state()) {
            user.remove("passwordHash"); // no password to verify with: the SMS code unlocks
            user.addProperty("token", "token-10002");
        }
        UserConfig.setToken("token-10002");
        UserConfig.setLoginAcctName("13800000002");
        try {
            Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Router.from(from).to("alrenix://fingerprintUnlockPage");
            org.robolectric.android.controller.ActivityController<?> unlock = Robolectric.buildActivity(
                    com.obveren.base.common.base.FragmentHostActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            Activity page = (Activity) unlock.get();
            page.findViewById(com.alrenix.lawapp.R.id.fingerprintUnlockBtn).performClick();
            withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "使用密码").performClick();
            waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.alrenix.lawapp.widget.SmsVerifyDialog
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            android.app.Dialog sms = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((EditText) sms.findViewById(com.alrenix.lawapp.R.id.smsVerifyCode)).setText(smsCode("13800000002"));
            sms.findViewById(com.alrenix.lawapp.R.id.smsVerifySubmit).performClick();
            waitFor(page::isFinishing);
            unlock.destroy(); // as the system does after finish: the page may open again
        } finally {
            synchronized (LoopbackServer.get().state()) {
                user.add("passwordHash", kept.get("passwordHash"));
            }
        }
    }

    // ---- helpers

    static void installQq() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
    }

    /** The QQ login page the screen opened asks the QQ app, which answers with a login for the token. */
    static void qqAuthorizes(Activity screen, String accessToken) throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity helper = Robolectric.buildActivity(QqLoginHelper.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        Intent asked = shadowOf(helper).getNextStartedActivityForResult().intent;
        shadowOf(helper).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"openid-" + accessToken + "\",\"access_token\":\"" + accessToken + "\",\"expires_in\":7776000}"));
    }

    static Intent waitForBroadcast(String action) throws InterruptedException {
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens a route from a plain activity and starts the screen the router asked for. */
    static Activity routed(String uri) throws Exception {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.from(from).to(uri);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).peekNextStartedActivity() != null ? shadowOf(from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static JsonObject user(String phone) {
        LoopbackServer server = LoopbackServer.get();
        synchronized (server.state()) {
            return server.state().find("users", "mobile", phone);
        }
    }

    static String smsCode(String phone) {
        LoopbackServer server = LoopbackServer.get();
        synchronized (server.state()) {
            JsonObject entry = server.state().object("smsCodes").getAsJsonObject(phone);
            return entry == null ? null : entry.get("code").getAsString();
        }
    }

    static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("condition reached in time", condition.getAsBoolean());
    }
}

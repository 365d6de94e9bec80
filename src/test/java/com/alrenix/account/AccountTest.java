package com.alrenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.alrenix.server.LoopbackServer;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.google.gson.JsonObject;
import com.obveren.base.common.config.UserConfig;
import com.torlenex.android.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account jobs through the app as joined: login by password and by SMS code (which registers a
 * new phone), changing and resetting the login password, logout, and the server's rules they
 * rest on (wrong password, used-up SMS codes).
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
    public void smsLoginRegistersANewPhoneWithTheCodeTheServerSent() throws Exception {
        Activity login = routed("alrenix://to_login");
        login.findViewById(R.id.accountLoginTabSms).performClick();
        type(login, R.id.accountLoginSmsPhone, "13900000009");
        login.findViewById(R.id.accountLoginSmsBtnCode).performClick();
        waitFor(() -> smsCode("13900000009") != null);
        type(login, R.id.accountLoginSmsEditCode, smsCode("13900000009"));
        login.findViewById(R.id.accountLoginSmsSubmit).performClick();
        waitFor(login::isFinishing);
        JsonObject user = user("13900000009");
        assertNotNull("registered", user);
        assertEquals(user.get("token").getAsString(), UserConfig.getToken());
        assertEquals(null, smsCode("13900000009")); // a code is used up by its login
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
    public void logoutAfterConfirmClearsTheSession() throws Exception {
        UserConfig.setToken("token-10001");
        Activity bridge = routed("alrenix://logout");
        waitFor(() -> ConfirmDialog.dialog != null && ConfirmDialog.dialog.isShowing());
        withText(ConfirmDialog.dialog.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> !UserConfig.isLoggedIn());
        assertTrue(bridge.isFinishing());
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

    // ---- helpers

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

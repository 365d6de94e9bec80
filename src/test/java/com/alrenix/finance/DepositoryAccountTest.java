package com.alrenix.finance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alrenix.lawapp.component.router.RouterHelper;
import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obveren.base.common.config.UserConfig;
import com.torlenex.android.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.alrenix.finance.HomeAndMessagesTest.texts;
import static com.alrenix.finance.HomeAndMessagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The depository account as a user meets it: a gated action sends a user without an account
 * through opening it (form, agreement, SMS code), the pay password, the risk questionnaire, then
 * recharge, withdraw and changing the bank card, each change shown by the server's state and the
 * settings, password manager and bank card pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositoryAccountTest {

    static final String HOST = "com.obveren.base.common.base.FragmentHostActivity";
    static final String WEB = "com.alrenix.lawapp.component.hybrid.WebViewActivity";

    /** What the tests change on the shared server, put back after each. */
    static final String[] KEPT = {"users", "bjcgAccounts", "riskProfiles", "depositoryAuthorizations", "cardChangeBlackList", "cmsConfig"};
    private final JsonObject saved = new JsonObject();

    @Before
    public void setUp() throws Exception {
        LoopbackServer.startAndPointDevConfig();
        synchronized (LoopbackServer.get().state()) {
            // Gson stores a null added here as JsonNull, so a key the server did not have is
            // marked rather than dropped. The deep copy keeps the saved value apart from what the
            // test then changes. The lock is the server's own, held because its handlers edit the
            // same state.
            for (String key : KEPT) saved.add(key, root().has(key) ? root().get(key).deepCopy() : null);
        }
        // Every test routes through the router, so wait until its table holds the depository
        // routes before any route is tried.
        waitFor(() -> RouterHelper.routerMap.containsKey("alrenix://to_bjcg_realNameAuth"));
    }

    @After
    public void tearDown() {
        synchronized (LoopbackServer.get().state()) {
            for (String key : KEPT) {
                // JsonNull marks a key that was absent before the test, so it is removed rather
                // than set. The saved object is put back as is; the next setUp copies it again.
                if (saved.get(key).isJsonNull()) root().remove(key);
                else root().add(key, saved.get(key));
            }
        }
    }

    @Test
    public void userWithoutAccountOpensItSetsPasswordTakesSurveyRechargesWithdrawsAndChangesCard() throws Exception {
        logIn("10002");
        // before: the password manager offers setting the pay password
        View pwd = routed("alrenix://passwordManager");
        waitFor(() -> pwd.findViewById(R.id.setPayPwd).getVisibility() == View.VISIBLE
                && pwd.findViewById(R.id.modPayPwd).getVisibility() == View.GONE);

        View unopened = routed("alrenix://financeSetting");
        waitFor(() -> texts(unopened).contains("未实名") && unopened.findViewById(R.id.settingBank).getVisibility() == View.GONE);

        // a gated action: recharge asks for the account first and opens the opening form
        View form = routed("alrenix://to_bjcg_recharger");
        assertEquals("为保障账户安全，请先绑卡和实名认证", ShadowToast.getTextOfLatestToast());
        type(form, R.id.financialNameEdit, "周明");
        type(form, R.id.financialIdEdit, "110101199203034567");
        type(form, R.id.financialBankEdit, "6217000000005678");
        type(form, R.id.financialPhoneEdit, "13800000002");
        form.findViewById(R.id.financialAreaEdit).performClick();
        waitFor(() -> form.findViewById(R.id.viewPicker).getVisibility() == View.VISIBLE);
        // The first open submits the default choice and closes the picker before it is reopened
        // below.
        form.findViewById(R.id.authenPickerSubmit).performClick();
        // reopened: a slow drag up by a row moves to 广东省, then 深圳市, then back to 北京市
        form.findViewById(R.id.financialAreaEdit).performClick();
        // Each drag starts at y 100 and ends at y 70 a full second later. That is a 30-pixel move
        // slow enough not to fling, as the comment above puts it, one row. The order is province,
        // city, then province again.
        for (int picker : new int[]{R.id.provincePicker, R.id.cityPicker, R.id.provincePicker}) {
            View rows = form.findViewById(picker);
            long now = android.os.SystemClock.uptimeMillis();
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, 10, 70, 0));
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, 70, 0));
        }
        form.findViewById(R.id.authenPickerSubmit).performClick();
        // The area text after the last drag; both parts read the same.
        assertEquals("北京市 北京市", ((TextView) form.findViewById(R.id.financialAreaEdit)).getText().toString());
        form.findViewById(R.id.financialAuthenRuleView).performClick();
        form.findViewById(R.id.financialAuthenBtn).performClick();
        // the agreement, confirmed after its countdown
        waitFor(() -> form.findViewById(R.id.authenSubmit) != null
                && "确认无误".equals(((TextView) form.findViewById(R.id.authenSubmit)).getText().toString()));
        // The agreement repeats the name typed on the form.
        assertTrue(texts(form).toString(), texts(form).contains("姓名：周明"));
        form.findViewById(R.id.authenSubmit).performClick();

        // the bank's SMS code: a wrong one fails with the server's message, the right one opens
        View sms = next();
        // A wrong code of the same length, so the server refuses it for its value and not its
        // form.
        type(sms, R.id.financialAuthenCode, wrong(order("10002", "open").get("code").getAsString()));
        sms.findViewById(R.id.financialAuthenBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(decor(ShadowDialog.getLatestDialog())).contains("开通失败"));
        assertTrue(texts(decor(ShadowDialog.getLatestDialog())).contains("短信验证码错误，请重新输入"));
        // The failed code leaves the account unopened.
        assertEquals(false, opened("10002"));
        type(sms, R.id.financialAuthenCode, order("10002", "open").get("code").getAsString());
        sms.findViewById(R.id.financialAuthenBtn).performClick();
        waitFor(() -> opened("10002"));

        // then the pay password: mismatched entries are refused by the page
        View setPwd = next();
        type(setPwd, R.id.financialBjcgPayPwd, "135790");
        type(setPwd, R.id.financialBjcgPayPwdAgain, "135791");
        setPwd.findViewById(R.id.financialBjcgPaypwdBtn).performClick();
        assertEquals("两次输入密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.financialBjcgPayPwdAgain, "135790");
        setPwd.findViewById(R.id.financialBjcgPaypwdBtn).performClick();
        waitFor(() -> "支付密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        View pwdAfter = routed("alrenix://passwordManager");
        waitFor(() -> pwdAfter.findViewById(R.id.modPayPwd).getVisibility() == View.VISIBLE
                && pwdAfter.findViewById(R.id.setPayPwd).getVisibility() == View.GONE);

        // settings: name, ID and card of the new account; the questionnaire not taken yet
        View settings = routed("alrenix://financeSetting");
        // Name, ID and card are shown masked; the ID keeps only its first and last four digits.
        waitFor(() -> texts(settings).contains("周*") && texts(settings).contains("建设银行") && texts(settings).contains("未评测"));
        assertTrue(texts(settings).contains("1101***********4567"));
        settings.findViewById(R.id.settingRisk).performClick();
        android.webkit.WebView surveyPage = webView(started(WEB));
        String survey = read(surveyPage.getUrl());
        assertTrue(survey, survey.contains("action=\"/proxy/contentweb/u/riskSurvey\"") && survey.contains("您能承受的最大亏损是？"));
        // the page's form, with the login the app handed the web view: every question must be answered
        assertTrue(submit(surveyPage, "q1=B").contains("请回答全部问题"));
        assertTrue(submit(surveyPage, "q1=B&q2=C&q3=C").contains("平衡型"));
        View settingsAfter = routed("alrenix://financeSetting");
        waitFor(() -> texts(settingsAfter).contains("平衡型"));

        // recharge: the gate now opens the recharge page; the bank's SMS code confirms it
        double balance = balance("10002");
        View recharge = routed("alrenix://to_bjcg_recharger");
        waitFor(() -> texts(recharge).contains("建设银行") // the card, then the bank's limits
                && ((TextView) recharge.findViewById(R.id.financialBjcgRechargeLimitDes)).length() > 0);
        type(recharge, R.id.financialRechargeEdit, "500");
        recharge.findViewById(R.id.financialAuthenBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.financialDialogRechargeEdit) != null);
        Dialog code = ShadowDialog.getLatestDialog();
        type(decor(code), R.id.financialDialogRechargeEdit, order("10002", "recharge").get("code").getAsString());
        code.findViewById(R.id.financialDialogRechargeSubmit).performClick();
        // Waits for the server to credit exactly the 500 typed.
        waitFor(() -> balance("10002") == balance + 500);
        View recharged = next();
        assertTrue(recharged.findViewById(R.id.financialResultBtn) != null); // the result page

        // withdraw: the pay password confirms it
        View withdraw = routed("alrenix://to_bjcg_withdrawals");
        type(withdraw, R.id.financialBjcgWithdrawEdit, "200");
        withdraw.findViewById(R.id.financiakBjcgWithdrawBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.no_limit_bottom_edit) != null);
        Dialog wrongPassword = ShadowDialog.getLatestDialog();
        type(decor(wrongPassword), R.id.no_limit_bottom_edit, "135799");
        wrongPassword.findViewById(R.id.no_limit_submit).performClick();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(balance + 500, balance("10002"), 0.001);
        withdraw.findViewById(R.id.financiakBjcgWithdrawBtn).performClick();
        // A new dialog, not the one the wrong password failed in, so the right password goes to
        // the live dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != wrongPassword && ShadowDialog.getLatestDialog().findViewById(R.id.no_limit_bottom_edit) != null);
        Dialog password = ShadowDialog.getLatestDialog();
        type(decor(password), R.id.no_limit_bottom_edit, "135790");
        password.findViewById(R.id.no_limit_submit).performClick();
        // 500 recharged less 200 withdrawn leaves the balance 300 above where it started.
        waitFor(() -> balance("10002") == balance + 300);
        View withdrawn = next();
        assertTrue(withdrawn.findViewById(R.id.financialResultBtn) != null);

        // the bank card: unbind it, then bind a new one confirmed by the bank's SMS code
        View settingsCard = routed("alrenix://financeSetting");
        waitFor(() -> texts(settingsCard).contains("建设银行"));
        settingsCard.findViewById(R.id.settingBank).performClick();
        View card = next();
        waitFor(() -> card.findViewById(R.id.bankCardBtn).getVisibility() == View.VISIBLE);
        // The card page shows the card's last four digits.
        assertTrue(texts(card).contains("5678"));
        card.findViewById(R.id.bankCardBtn).performClick();
        View verify = next();
        // The verification page shows the name masked to its last character.
        assertTrue(texts(verify).toString(), texts(verify).contains("*明"));
        type(verify, R.id.verifyIdNo, "110101199203034567");
        type(verify, R.id.verifyBankNo, "6217000000005678");
        verify.findViewById(R.id.modifyBtn).performClick();
        button(com.brateria.android.common.widget.dialog.ConfirmDialog.dialog, "确定").performClick();
        // Unbinding leaves the account with an empty card number rather than none.
        waitFor(() -> account("10002").get("bankCardNo").getAsString().isEmpty());
        View bind = next();
        type(bind, R.id.financialBankEdit, "6225880000009999");
        type(bind, R.id.financialPhoneEdit, "13800000002");
        bind.findViewById(R.id.financialAreaEdit).performClick();
        waitFor(() -> bind.findViewById(R.id.viewPicker).getVisibility() == View.VISIBLE);
        bind.findViewById(R.id.authenPickerSubmit).performClick();
        bind.findViewById(R.id.rebindSmsCodeBtn).performClick();
        waitFor(() -> "短信验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.financialCodeEdit, order("10002", "bindCard").get("code").getAsString());
        bind.findViewById(R.id.financialAuthenBtn).performClick();
        waitFor(() -> "6225880000009999".equals(account("10002").get("bankCardNo").getAsString()));
        View settingsNewCard = routed("alrenix://financeSetting");
        waitFor(() -> texts(settingsNewCard).contains("招商银行"));
    }

    @Test
    public void aLoginKeptFromAnEarlierStartTakesTheSurveyFromTheSettings() throws Exception {
        logIn("10001");
        // A kept login: the id and token stay set while the web cookies are cleared and the
        // application's onCreate runs again. The survey must still reach the server as this user.
        UserConfig.setUserId("10001");
        com.torlenex.android.common.h5.CookieHelper.clearCookies(); // no web cookie is left from before
        RuntimeEnvironment.getApplication().onCreate(); // the app started again, with the login kept
        View settings = routed("alrenix://financeSetting");
        waitFor(() -> texts(settings).contains("稳健型"));
        settings.findViewById(R.id.settingRisk).performClick();
        // All answers A moves the profile from the one shown above to the most cautious one, and
        // the server records it.
        assertTrue(submit(webView(started(WEB)), "q1=A&q2=A&q3=A").contains("保守型"));
        assertEquals("保守型", state("riskProfiles", "userId", "10001").get("levelName").getAsString());
    }

    @Test
    public void setPayPasswordRouteLetsAUserWithOneFindItBySms() throws Exception {
        logIn("10001");
        View find = routed("alrenix://to_bjcg_setPayPassword");
        find.findViewById(R.id.financialBjcgFindPaypwdSmsBtn).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送至手机"));
        type(find, R.id.financialBjcgFindPaypwdCode, wrong(order("10001", "findPayPwd").get("code").getAsString()));
        find.findViewById(R.id.financialBjcgFindPaypwdBtn).performClick();
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.financialBjcgFindPaypwdCode, order("10001", "findPayPwd").get("code").getAsString());
        find.findViewById(R.id.financialBjcgFindPaypwdBtn).performClick();
        waitFor(() -> find.findViewById(R.id.financialBjcgModifyPayPwdAgain) != null);
        type(find, R.id.financialBjcgModifyPayPwd, "864200");
        type(find, R.id.financialBjcgModifyPayPwdAgain, "864201");
        find.findViewById(R.id.financialBjcgModifyPayPwdBtn).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(find, R.id.financialBjcgModifyPayPwdAgain, "864200");
        find.findViewById(R.id.financialBjcgModifyPayPwdBtn).performClick();
        waitFor(() -> "支付密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the MD5 hex of the pay password.
        assertEquals(md5("864200"), state("users", "id", "10001").get("payPassword").getAsString());
    }

    @Test
    public void passwordManagerModifiesThePayPasswordWithTheOldOne() throws Exception {
        logIn("10001");
        View pwd = routed("alrenix://passwordManager");
        waitFor(() -> pwd.findViewById(R.id.modPayPwd).getVisibility() == View.VISIBLE);
        pwd.findViewById(R.id.modPayPwd).performClick();
        View modify = next();
        type(modify, R.id.financialBjcgModifyPayPwd, "000000");
        type(modify, R.id.financialBjcgModifyPayPwdNew, "975310");
        type(modify, R.id.financialBjcgModifyPayPwdNewAgain, "975310");
        modify.findViewById(R.id.financialBjcgModifyPayPwdBtn).performClick();
        waitFor(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(modify, R.id.financialBjcgModifyPayPwd, "246810");
        modify.findViewById(R.id.financialBjcgModifyPayPwdBtn).performClick();
        waitFor(() -> "支付密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(md5("975310"), state("users", "id", "10001").get("payPassword").getAsString());
    }

    @Test
    public void rechargeAsksForTheMigrationAuthorizationUntilItIsGiven() throws Exception {
        logIn("10001");
        synchronized (LoopbackServer.get().state()) {
            // This switch makes the recharge gate ask for the migration authorization. cmsConfig
            // is in KEPT, so it is put back after the test.
            root().getAsJsonObject("cmsConfig").getAsJsonObject("fund_migrate_authorize").addProperty("fundMigrateAuthorize", "1");
        }
        go("alrenix://to_bjcg_recharger");
        Dialog prompt = showing(com.alrenix.finance.widget.AuthDataMigrationDialog.class);
        String content = ((TextView) prompt.findViewById(R.id.financeDialogAuthDataContent)).getText().toString();
        assertTrue(content, content.startsWith("为保障您的资产安全，请授权将存量资产数据迁移至存管账户。"));
        prompt.findViewById(R.id.financeDialogAuthDataSubmit).performClick();
        // Submitting before the box is ticked is refused with a toast and records nothing.
        assertEquals("请先阅读并同意债权转让及复投公告", ShadowToast.getTextOfLatestToast());
        prompt.findViewById(R.id.financeDialogAuthDataCheck).performClick();
        prompt.findViewById(R.id.financeDialogAuthDataSubmit).performClick();
        waitFor(() -> "同意授权成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(authorized("10001", "1"));
        View recharge = routed("alrenix://to_bjcg_recharger"); // authorized: the recharge page opens
        waitFor(() -> texts(recharge).contains("招商银行"));
    }

    @Test
    public void openedAccountWithoutAuthorizationIsAuthorizedFromTheGate() throws Exception {
        // The user's record is changed under the server's lock so the server sees a real name and
        // an opened but unauthorized account.
        JsonObject user = logIn("10002");
        synchronized (LoopbackServer.get().state()) {
            user.addProperty("realName", "吴芳");
            JsonObject account = new JsonObject();
            account.addProperty("userId", "10002");
            account.addProperty("opened", true);
            account.addProperty("authorized", false);
            account.addProperty("idCard", "110101198805056789");
            account.addProperty("bankCardNo", "6225880000001111");
            account.addProperty("bankName", "招商银行");
            account.addProperty("availableBalance", 0);
            LoopbackServer.get().state().list("bjcgAccounts").add(account);
        }
        go("alrenix://to_bjcg_recharger");
        Dialog check = showing(com.alrenix.finance.widget.AuthenCheckDialog.class);
        assertTrue(texts(decor(check)).contains("存管账户需完成授权后才能继续交易"));
        check.findViewById(R.id.financeDialogAuthDataSubmit).performClick();
        View page = next();
        assertTrue(texts(page).toString(), texts(page).contains("吴芳") && texts(page).contains("110101198805056789"));
        // The first tap is refused until the agreement is ticked.
        page.findViewById(R.id.financialAuthenBtn).performClick();
        assertEquals("请先阅读并同意《存管账户开户协议》", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.financialAuthenRuleView).performClick();
        page.findViewById(R.id.financialAuthenBtn).performClick();
        waitFor(() -> account("10002").get("authorized").getAsBoolean());
        View setPassword = next(); // then the pay password, after the success dialog
        assertEquals(View.VISIBLE, setPassword.findViewById(R.id.financialBjcgPayPwd).getVisibility());
    }

    @Test
    public void blockedUserSeesHowToChangeTheCardInsteadOfTheButton() throws Exception {
        logIn("10001");
        synchronized (LoopbackServer.get().state()) {
            // The user id is added to the block list that the card page checks. The list is put
            // back after the test.
            LoopbackServer.get().state().list("cardChangeBlackList").add("10001");
        }
        View card = routed("alrenix://to_bjcg_BankCardInfo");
        waitFor(() -> card.findViewById(R.id.bankCardDes).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.findViewById(R.id.bankCardBtn).getVisibility());
    }

    @Test
    public void fingerprintPayKeepsThePasswordTheBankVerified() throws Exception {
        logIn("10001");
        // Starts with fingerprint pay off for the depository account.
        UserConfig.setFingerprintPayBjcg("");
        // Hardware, one enrolled fingerprint, the system feature and the permission are all set
        // before the page opens.
        ShadowFingerprintManager fingerprint = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        View pwd = routed("alrenix://passwordManager");
        pwd.findViewById(R.id.pwdFingerprintPay).performClick();
        View page = next();
        page.findViewById(R.id.fingerprintPayBjcgSlipBtn).performClick();
        fingerprint.authenticationSucceeds();
        Dialog password = showing(com.alrenix.finance.widget.PasswordInputDialog.class);
        type(decor(password), R.id.no_limit_bottom_edit, "000000");
        password.findViewById(R.id.no_limit_submit).performClick();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves fingerprint pay off and stores nothing.
        assertEquals("", UserConfig.getFingerprintPayBjcg());
        page.findViewById(R.id.fingerprintPayBjcgSlipBtn).performClick();
        fingerprint.authenticationSucceeds();
        Dialog again = showing(com.alrenix.finance.widget.PasswordInputDialog.class);
        type(decor(again), R.id.no_limit_bottom_edit, "246810");
        again.findViewById(R.id.no_limit_submit).performClick();
        waitFor(() -> "存管指纹支付开启成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the password the bank accepted is kept for fingerprint pay.
        assertEquals("246810", UserConfig.getFingerprintPayBjcg());
    }

    @Test
    public void accountServicesPayPasswordPagesSetChangeAndResetIt() throws Exception {
        logIn("10002");
        View set = hosted(com.alrenix.account.fragment.SetPayPwdFragment.newInstance());
        type(set, R.id.set_make_jypwd, "135790");
        type(set, R.id.set_jypwd, "135790");
        set.findViewById(R.id.set_setjipwd_submit_btn).performClick();
        waitFor(() -> state("users", "id", "10002").has("payPassword")
                && md5("135790").equals(state("users", "id", "10002").get("payPassword").getAsString()));

        View change = hosted(com.alrenix.account.fragment.ChangePasswordFragment.newInstance(false, false));
        type(change, R.id.set_beforepwd, "135790");
        type(change, R.id.set_newpwd, "112233");
        type(change, R.id.set_againpwd, "112233");
        change.findViewById(R.id.set_submit_btn).performClick();
        waitFor(() -> md5("112233").equals(state("users", "id", "10002").get("payPassword").getAsString()));

        View reset = hosted(com.alrenix.account.fragment.ResetPwdBySmsFragment.newInstance(false, false));
        type(reset, R.id.resetAccount, "13800000002");
        reset.findViewById(R.id.accountResetBtnCode).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送至手机"));
        type(reset, R.id.editSmsCode, smsCode("13800000002", "resetPassword"));
        type(reset, R.id.editPwd, "445566");
        type(reset, R.id.confirmPwd, "445566");
        reset.findViewById(R.id.reset).performClick(); // the pay password's own code, then its page
        // Resetting first sends the pay password's own SMS code and then opens its page. Wait for
        // both before typing that code.
        waitFor(() -> reset.findViewById(R.id.submit) != null && smsCode("13800000002", "findPayPassword") != null);
        type(reset, R.id.editSmsCode, smsCode("13800000002", "findPayPassword"));
        type(reset, R.id.editPwd, "445566");
        type(reset, R.id.confirmPwd, "445566");
        reset.findViewById(R.id.submit).performClick();
        waitFor(() -> md5("445566").equals(state("users", "id", "10002").get("payPassword").getAsString()));
    }

    @Test
    public void realNameAndRechargeLinksOpenTheAppsOwnForms() throws Exception {
        logIn("10002");
        View settings = routed("alrenix://financeSetting");
        waitFor(() -> texts(settings).contains("未实名"));
        settings.findViewById(R.id.settingUnAuthen).performClick();
        assertEquals(View.VISIBLE, next().findViewById(R.id.financialNameEdit).getVisibility());
        // A web link to real-name authorization opens the app's native form too.
        assertEquals(View.VISIBLE, routed("https://wx.finance.example/security/realname/authorize").findViewById(R.id.financialNameEdit).getVisibility());
        logIn("10001");
        View recharge = routed("https://h5.finance.example/trade/recharge"); // the detail's recharge link
        waitFor(() -> texts(recharge).contains("招商银行"));
    }

    @Test
    public void nativeFormsAskALoggedOutUserToLogInFirst() throws Exception {
        // An empty token is a logged-out user.
        UserConfig.setToken("");
        for (String uri : new String[]{"alrenix://to_bjcg_realNameAuth", "alrenix://to_recharge", "alrenix://to_withdrawals"}) {
            go(uri);
            Intent bridge = started(com.obveren.core.base.BridgeActivity.class.getName());
            Activity login = Robolectric.buildActivity(com.obveren.core.base.BridgeActivity.class, bridge).create().get();
            // The route is the message, so a failure names the form that skipped the login.
            assertEquals(uri, com.alrenix.account.StandLoginActivity.class.getName(),
                    shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void businessRowShowsForAnUnauthorizedUserAndSubmittingRecordsIt() throws Exception {
        logIn("10001");
        synchronized (LoopbackServer.get().state()) {
            com.google.gson.JsonArray all = LoopbackServer.get().state().list("depositoryAuthorizations");
            // Walks backward so a removal does not shift an element still to be checked.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("type").getAsString().equals("100")) all.remove(i);
            }
        }
        go("alrenix://financeSetting");
        Intent host = started(HOST);
        // The settings screen is built here itself so the test can see it finish.
        Activity settings = Robolectric.buildActivity(Class.forName(HOST).asSubclass(Activity.class), host).setup().get();
        waitFor(() -> settings.findViewById(R.id.settingBusiness).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.settingBusiness).performClick();
        // Submitting records authorization type 100 and closes the settings.
        waitFor(() -> authorized("10001", "100") && settings.isFinishing());
    }

    @Test
    public void helpCenterAndTcoinAboutPagesComeFromTheServer() throws Exception {
        logIn("10001");
        go("alrenix://to_financeAccount_commonProblem");
        assertTrue(page(started(WEB)).contains("充值多久到账？"));
        View coins = routed("alrenix://to_t_coin");
        waitFor(() -> texts(coins).contains("180"));
        coins.findViewById(R.id.coin_about_txt).performClick();
        assertTrue(page(started(WEB)).contains("T币可用于兑换加息券"));
    }

    // ---- helpers

    /** Opens a route from a plain screen, as the app's own links do, and returns the page it opens. */
    static View routed(String uri) throws Exception {
        go(uri);
        return next();
    }

    /** A page opened as README opens the pages nothing in the app opens. */
    static View hosted(android.support.v4.app.Fragment fragment) throws Exception {
        com.obveren.base.common.base.FragmentHostActivity.launch(Robolectric.buildActivity(FragmentActivity.class).setup().get(), fragment);
        return next();
    }

    /** The web view of the web page the intent opens. */
    static android.webkit.WebView webView(Intent web) throws Exception {
        return webView(Robolectric.buildActivity(Class.forName(WEB).asSubclass(Activity.class), web).setup().get());
    }

    static android.webkit.WebView webView(Activity screen) {
        for (View v : all(screen.getWindow().getDecorView())) if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        throw new AssertionError("no web view");
    }

    /** What the web page the intent opens loads from the server. */
    static String page(Intent web) throws Exception {
        return read(webView(web).getUrl());
    }

    /** The page at the url, loaded as the web view loads it (with the cookies it holds). */
    static String read(String url) throws Exception {
        // Pages are read only from the loopback server.
        assertTrue(url, url.startsWith(LoopbackServer.get().baseUrl()));
        java.net.URLConnection c = new URL(url).openConnection();
        // Sends the cookies the web view's cookie manager holds for the url. Without them the
        // server sees no login.
        c.setRequestProperty("Cookie", com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(url));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Posts the form of the page the web view shows, as the page does: its fields (not the radio
     * choices) and the ones filled in, with the cookies the web view holds for the form's address.
     */
    static String submit(android.webkit.WebView page, String filledIn) throws Exception {
        String html = read(page.getUrl());
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, action.find());
        StringBuilder form = new StringBuilder();
        // Takes every input except radios, and only where name comes before value. Values are
        // URL-encoded; names go as they are. Each pair ends in '&', so the filled-in answers
        // follow directly. For example, a hidden field t with value a b gives "t=a+b&q1=B".
        java.util.regex.Matcher field = java.util.regex.Pattern.compile("<input (?![^>]*radio)[^>]*name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(html);
        while (field.find()) form.append(field.group(1)).append('=').append(java.net.URLEncoder.encode(field.group(2), "UTF-8")).append('&');
        // A relative action is resolved against the page's own address.
        URL target = new URL(new URL(page.getUrl()), action.group(1));
        HttpURLConnection c = (HttpURLConnection) target.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(target.toString()));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write((form + filledIn).getBytes(StandardCharsets.UTF_8));
        }
        // For a status of 400 or more, HttpURLConnection's getInputStream throws, so the error
        // stream is read and the server's message is returned either way.
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The answer's link back to the app, handed to the router as the web view does when it is tapped. */
    static void followAppLink(android.webkit.WebView page, String answer) {
        // The first app link in the answer is handed to the web view's client, as a tap on it
        // would be.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(alrenix://[^\"]+)\"").matcher(answer);
        assertTrue(answer, link.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
    }

    /** The account service's code for the phone, when it was sent for that purpose. */
    static String smsCode(String phone, String purpose) {
        synchronized (LoopbackServer.get().state()) {
            JsonObject entry = LoopbackServer.get().state().object("smsCodes").getAsJsonObject(phone);
            // Null when no code was sent to the phone or the latest one was for another purpose. A
            // caller can wait on it for a code of that purpose.
            return entry != null && purpose.equals(entry.get("purpose").getAsString()) ? entry.get("code").getAsString() : null;
        }
    }

    static Activity go(String uri) {
        // Drops screens started earlier so started() sees only what this route opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before are left behind
        }
        // A fresh plain screen to route from, as the app's links do.
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Router.from(from).to(uri);
        return from;
    }

    /** The dialog of that class once it shows. */
    static Dialog showing(Class<? extends Dialog> type) throws Exception {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the app to open its next page, starts it and returns its views. */
    static View next() throws Exception {
        // Every page in the app opens in this host activity. It is built and set up so its
        // fragment lays out its views.
        Intent next = started(HOST);
        Activity screen = Robolectric.buildActivity(Class.forName(HOST).asSubclass(Activity.class), next).setup().get();
        return screen.getWindow().getDecorView();
    }

    static Intent started(String className) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Skips and drops started screens of other classes until one matches.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static View decor(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    static View button(Dialog dialog, String label) {
        for (View v : all(decor(dialog))) {
            // The first text view whose text equals the label, in depth-first order.
            if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        }
        throw new AssertionError("no button " + label);
    }

    static List<View> all(View view) {
        List<View> out = new java.util.ArrayList<>();
        out.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.addAll(all(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Another code of the same length. */
    static String wrong(String code) {
        // Only the last digit changes: a 0 becomes 1 and anything else becomes 0. For example,
        // 4821 gives 4820 and 4820 gives 4821. An empty code throws.
        return code.substring(0, code.length() - 1) + (code.endsWith("0") ? "1" : "0");
    }

    static String md5(String text) {
        try {
            // The signum 1 reads the digest as positive, and %032x pads it back to 32 hex digits
            // when it starts with zeros.
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject root() {
        return LoopbackServer.get().state().root();
    }

    /** The seed user, logged in (as the login flow leaves it: a token, the account name). */
    static JsonObject logIn(String userId) {
        JsonObject user = state("users", "id", userId);
        synchronized (LoopbackServer.get().state()) {
            // The token is set both on the server's user and in the app's config, so the server
            // accepts the app's requests as that user.
            user.addProperty("token", "token-" + userId);
        }
        UserConfig.setToken("token-" + userId);
        // The login name is the user's mobile number, as the login flow leaves it.
        UserConfig.setLoginAcctName(user.get("mobile").getAsString());
        return user;
    }

    static JsonObject state(String list, String field, String value) {
        synchronized (LoopbackServer.get().state()) {
            return LoopbackServer.get().state().find(list, field, value);
        }
    }

    static JsonObject account(String userId) {
        return state("bjcgAccounts", "userId", userId);
    }

    static boolean opened(String userId) {
        JsonObject account = account(userId);
        // No account at all counts as not opened.
        return account != null && account.get("opened").getAsBoolean();
    }

    static boolean authorized(String userId, String type) {
        synchronized (LoopbackServer.get().state()) {
            for (JsonElement e : LoopbackServer.get().state().list("depositoryAuthorizations")) {
                JsonObject a = e.getAsJsonObject();
                // True as soon as any record matches both the user and the type.
                if (userId.equals(a.get("userId").getAsString()) && type.equals(a.get("type").getAsString())) return true;
            }
            return false;
        }
    }

    static double balance(String userId) {
        return account(userId).get("availableBalance").getAsDouble();
    }

    /** The user's newest SMS-confirmed step of that kind, with the code the bank sent. */
    static JsonObject order(String userId, String kind) {
        synchronized (LoopbackServer.get().state()) {
            JsonObject found = null;
            for (JsonElement e : LoopbackServer.get().state().list("capitalOrders")) {
                JsonObject o = e.getAsJsonObject();
                // The last match in list order wins, so the newest appended order is returned.
                // Null when there is none.
                if (userId.equals(o.get("userId").getAsString()) && kind.equals(o.get("kind").getAsString())) found = o;
            }
            return found;
        }
    }
}

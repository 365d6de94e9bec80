package com.alrenix.finance;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.alrenix.account.http.api.AreaApiClient;
import com.alrenix.account.http.model.AreaListModel;
import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.AssetModel;
import com.alrenix.finance.api.service.AccountService;
import com.alrenix.lawapp.api.GesturePasswordApi;
import com.alrenix.lawapp.api.ProvinceCityApi;
import com.alrenix.lawapp.api2.MaintainApi;
import com.alrenix.lawapp.api2.RedRainApi;
import com.alrenix.lawapp.api2.UserApi;
import com.alrenix.lawapp.component.hybrid.WebViewActivity;
import com.alrenix.lawapp.component.rn.handler.Rn2NativeAccountUtilHandler;
import com.alrenix.lawapp.model.GameStartModel;
import com.alrenix.lawapp.model.profile.TabTitles;
import com.alrenix.server.LoopbackServer;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.http.ErrorConvertor;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.tencent.smtt.sdk.CookieManager;
import com.torlenex.android.common.h5.CookieConfig;
import com.torlenex.android.common.preferences.DevConfig;
import com.torlenex.android.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

import static com.alrenix.finance.HomeAndMessagesTest.routed;
import static com.alrenix.finance.HomeAndMessagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RN account module's user info, the avatar upload to the storage host, the extra web
 * cookies, and the legacy service calls nothing in the app makes yet (gesture password, red
 * rain, maintenance and "my" page, areas, account assets), each answered from the server's state.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyServicesTest {

    /**
     * The application the upload and web tests read started activities from, through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts the loopback server, points DevConfig at it and logs in as user 10001.
     * Tests that clear the token do it only after their logged-in calls.
     */
    @Before
    public void setUp() {
        LoopbackServer.startAndPointDevConfig();
        UserConfig.setToken("token-10001");
    }

    @Test
    public void rnAccountModuleAnswersEachFieldFromItsOwnValue() throws Exception {
        Rn2NativeAccountUtilHandler module = new Rn2NativeAccountUtilHandler(new ReactApplicationContext(app));
        WritableNativeMap info = new WritableNativeMap();
        // Each field gets a value no other field has, so a field answered from another field's
        // value fails the check.
        String[][] fields = {{"phone", "13800000001"}, {"avatar", "https://img.example/a.png"}, {"nickName", "小林"},
                {"birthDay", "1990-01-01"}, {"motte", "稳中求进"}, {"realName", "林晓"}, {"sex", "1"}};
        for (String[] f : fields) info.putString(f[0], f[1]);
        module.updateUserInfo(info);

        List<WritableNativeMap> answers = new ArrayList<>();
        // The answer comes back through the callback, not as a return value, so the test waits for
        // it below.
        module.getUserInfo(args -> answers.add((WritableNativeMap) args[0]));
        waitFor(() -> !answers.isEmpty());
        // The field name is the failure message, so a mismatch names the field.
        for (String[] f : fields) assertEquals(f[0], f[1], answers.get(0).getString(f[0]));
    }

    @Test
    public void avatarUploadsToTheStorageHostAndShows() throws Exception {
        android.view.View root = routed("alrenix://financeSetting");
        ImageView avatar = root.findViewById(R.id.settingAvater);
        // A click made before the screen sets its listener would do nothing.
        waitFor(avatar::hasOnClickListeners);
        avatar.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        PicturesActivity pictures = Robolectric.buildActivity(PicturesActivity.class, next).setup().get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        Intent gallery = shadowOf(pictures).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The 64 x 48 size is checked again once the avatar shows. A width of 64 tells the
            // picked photo apart from whatever the view held before.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pictures).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The stored avatar URL is this prefix followed by the upload's key.
        String prefix = LoopbackServer.get().baseUrl() + "/qiniu/files/";
        waitFor(() -> user10001().has("avatar") && user10001().get("avatar").getAsString().startsWith(prefix));
        String key = user10001().get("avatar").getAsString().substring(prefix.length());
        JsonArray files = LoopbackServer.get().state().list("qiniuFiles");
        // The newest stored file must be the one the avatar now points to.
        assertEquals(key, files.get(files.size() - 1).getAsJsonObject().get("key").getAsString());
        waitFor(() -> shown(avatar) != null && shown(avatar).getWidth() == 64);
    }

    @Test
    public void uploadTokenNeedsALoggedInUser() throws Exception {
        // With an empty token nobody is logged in. none.png is never written here, so only the
        // login check can answer.
        UserConfig.setToken("");
        // The count taken before the call shows, after it, that nothing was stored.
        int files = LoopbackServer.get().state().list("qiniuFiles").size();
        List<ServerResultCode> failures = new ArrayList<>();
        com.alrenix.account.http.api.QiniuUploader.upload(new File(app.getCacheDir(), "none.png"), new HttpCallback<String>() {
            @Override
            public void onSuccess(String url) {
                fail(url);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                failures.add(code);
            }
        });
        waitFor(() -> !failures.isEmpty());
        assertEquals(ServerResultCode.NEED_LOGIN, failures.get(0));
        assertEquals(files, LoopbackServer.get().state().list("qiniuFiles").size());
    }

    @Test
    public void webPagesGetTheExtraCookies() {
        CookieConfig.addCookie("channel", "huawei");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The router is expected to open an external https link in WebViewActivity.
        Router.from(from).to("https://www.finance.example/act");
        Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // the page loads from the server the settings name for its host, and the cookies go with it
        String cookies = CookieManager.getInstance().getCookie(DevConfig.serverUrl("https://www.finance.example/act"));
        // The cookie is removed before the assertion, so the shared cookie config is put back even
        // when the check fails.
        CookieConfig.removeCookie("channel");
        assertTrue(cookies, cookies != null && cookies.contains("channel=huawei"));
    }

    @Test
    public void gesturePasswordIsKeptPerUserAndCheckedByTheServer() {
        // Four points are accepted and stored under the logged-in user. Two points are refused
        // with the server's message.
        GesturePasswordApi.modifyGesturePwd("2589").blockingFirst();
        assertEquals("2589", LoopbackServer.get().state().find("gesturePasswords", "userId", "10001").get("pwd").getAsString());
        GesturePasswordApi.getGesturePwd().blockingFirst();
        assertEquals("手势密码至少连接4个点", refusal(() -> GesturePasswordApi.modifyGesturePwd("11").blockingFirst()));
    }

    @Test
    public void redRainRoundRedeemsItsCodeOnce() {
        RedRainApi game = ApiClient.createServiceWithOutputResult(RedRainApi.class, "https://app.finance.example/");
        GameStartModel round = game.reqGetGameInfo().blockingFirst();
        // Countdown and level come from the server's seed round.
        assertEquals(30, round.countdown);
        assertEquals("1", round.userLevel);
        game.reqGetGameRewards().blockingFirst();
        // The round's randCode goes with the result. For 25 caught, the server records a prize of
        // 20.
        game.reqPostResult(25, "caught 25", round.randCode).blockingFirst();
        JsonArray results = LoopbackServer.get().state().list("redRainResults");
        assertEquals(20, results.get(results.size() - 1).getAsJsonObject().get("prize").getAsInt());
        // Posting the same randCode a second time is refused.
        assertEquals("游戏已失效，请重新开始", refusal(() -> game.reqPostResult(25, "again", round.randCode).blockingFirst()));
    }

    @Test
    public void maintenanceMyPageAndPartnerCodesComeFromTheServer() {
        TabTitles maintained = ApiClient.createServiceWithOutputResult(MaintainApi.class, "https://passport.example/")
                .getMendingUrls().blockingFirst();
        assertEquals("https://www.finance.example/maintain/discovery.html", maintained.discoveryTitle);
        // A title whose maintenance window has passed comes back null.
        assertNull("past maintenance", maintained.financeTitle);
        UserApi myPage = ApiClient.createServiceWithOutputResult(UserApi.class, "https://passport.example/");
        myPage.reqMyPageBgInfo().blockingFirst();
        myPage.reqMyPageInfo().blockingFirst();
        // The code the partner app receives maps to user 10001 in the server's oauthCodes.
        String code = myPage.reqDoctorCode("com.partner.health", "sign", "pa-health-01", "code", "userinfo").blockingFirst().code;
        assertEquals("10001", LoopbackServer.get().state().object("oauthCodes").getAsJsonObject(code).get("userId").getAsString());
        assertEquals("应用未授权", refusal(() -> myPage.reqDoctorCode("com.partner.other", "sign", "pa-health-01", "code", "userinfo").blockingFirst()));
        // The token is cleared last, since every later call would be refused.
        UserConfig.setToken("");
        assertEquals("登录状态失效", refusal(() -> myPage.reqMyPageInfo().blockingFirst()));
    }

    @Test
    public void areaListsAnswerOnlyWhatTheCallerLacks() throws Exception {
        // Version 1 is older than the server's list, so the full list comes back. Version 3 gets
        // nothing new. "v3" is refused.
        assertTrue(provinces("1").contains("广东省"));
        assertFalse("the caller's version is current", provinces("3").contains("广东省"));
        assertEquals("refused: 版本号错误", provinces("v3"));

        // With no eTag the whole list is fetched. Index 1 and then 1 follow the seed's order.
        AreaListModel areas = AreaApiClient.fetchProvinceList(null).blockingFirst();
        assertEquals("深圳市", areas.provinces.get(1).cities.get(1).name);
        try {
            // Sending back the eTag just received makes the server answer 304, which blockingFirst
            // throws as an HttpException.
            AreaApiClient.fetchProvinceList(areas.eTag).blockingFirst();
            fail("the current list again");
        } catch (HttpException e) {
            assertEquals(304, e.code());
        }
    }

    @Test
    public void legacyAccountAssetsAddUp() {
        AccountService accounts = ApiClient.createServiceWithApiResult(AccountService.class, "https://www.finance.example/proxy/hzcms/");
        AssetModel assets = accounts.reqAccountInfo(ApiClient.newRequestBuilder("method", "getAccountInfo").build()).blockingFirst();
        assertEquals(16000, assets.biddingAmount, 0.001);
        // The asset total is the sum of the four seeded parts: 2300.5 + 200 + 16000 + 320.5 =
        // 18821.
        assertEquals(2300.5 + 200 + 16000 + 320.5, assets.asset, 0.001);
        assertEquals("林晓", assets.authenticName);
        UserConfig.setToken("");
        assertEquals("登录状态失效", refusal(() -> accounts.reqAccountInfo(ApiClient.newRequestBuilder("method", "getAccountInfo").build()).blockingFirst()));
    }

    /**
     * Returns the list text, or "refused: " plus the server's message, so a refusal can be
     * compared as a string.
     */
    private static String provinces(String version) throws InterruptedException {
        List<String> answer = new ArrayList<>();
        ProvinceCityApi.getProvinceAndCity(version, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer.add(result);
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                answer.add("refused: " + message);
            }
        });
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }

    private static JsonObject user10001() {
        LoopbackServer server = LoopbackServer.get();
        // The server thread writes this state, so it is read under the state's lock.
        synchronized (server.state()) {
            return server.state().find("users", "id", "10001");
        }
    }

    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Null until the view holds a bitmap.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Returns the message of the call's refusal, as ErrorConvertor reads the thrown exception. A
     * call that succeeds fails the test.
     */
    private static String refusal(Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            return ErrorConvertor.convert(e).message;
        }
        throw new AssertionError("accepted");
    }
}

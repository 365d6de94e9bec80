package com.alrenix.lawapp.hybrid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.lawapp.component.hybrid.WebViewActivity;
import com.obveren.base.webnav.WebNavigator;

import com.alrenix.crm.ChatHelper;
import com.brateria.android.photo.PhotoFragment;
import com.alrenix.crm.prefs.CrmConfig;
import com.alrenix.finance.service.broadcast.CrmBroadcastReceiver;
import com.alrenix.lawapp.module.trc.module.pay.QrCodeScanActivity;
import com.alrenix.server.LoopbackServer;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.core.base.BridgeActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.common.util.UrlSafeBase64;
import com.torlenex.android.router.Router;
import com.torlenex.android.share.WeChatHelper;
import com.torlenex.sdk.PageEvent;
import com.torlenex.sdk.util.sql.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.xiaoneng.uiapi.Ntalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JS-bridge links of the hybrid web pages reaching their handlers and answering the page, sharing
 * and WeChat login with no WeChat installed, and page events kept by the tracking SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridShareTrackingTest {

    private Activity page;
    private WebView webView;

    @Before
    public void setUp() {
        // Runs before any activity is built, so whatever an activity sets off while it is created
        // already finds the loopback server running.
        LoopbackServer.startAndPointDevConfig();
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The handlers answer a page by loading a javascript: URL into this view, and the tests
        // read that answer back with getUrl().
        webView = new WebView(page);
    }

    /**
     * Only builds the route with the page's WebView as the "webView" extra; the caller still has
     * to call go().
     */
    private Router bridge(String url) {
        return Router.from(page).setExtra("webView", webView).setUrl(url);
    }

    @Test
    public void webPageWithShareButtonShowsItsTitleAndSharesFromTheToolbar() {
        WebNavigator.openWebPageWithShare(page, "活动专区", "https://www.finance.example/act", "分享标题", "分享描述",
                "https://www.finance.example/s", "https://img.finance.example/i.png");
        WebViewActivity web = startNext(page, WebViewActivity.class);
        View root = web.findViewById(android.R.id.content);
        WebView pageView = find(root, WebView.class);
        // startsWith is used so that only the page address and the "?toolbarTitle=" that follows
        // it are pinned, whatever the title's encoding becomes.
        assertTrue(pageView.getUrl(), pageView.getUrl().startsWith(com.torlenex.android.common.preferences.DevConfig.serverUrl("https://www.finance.example/act") + "?toolbarTitle="));
        assertTrue(texts(root).contains("活动专区"));

        // find returns the first ImageView in depth-first order, so this relies on the share
        // button coming before any other ImageView in the tree.
        find(root, ImageView.class).performClick(); // the share button of configToolbar
        // Index 2 of the share board; with no QQ installed, the page is answered with shareFail()
        // rather than a share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // QQ, not installed
        assertEquals("javascript:shareFail()", pageView.getUrl());
    }

    @Test
    public void scanLinkDecodesTheHandedFrameAndAnswersThePage() throws Exception {
        // The link first starts BridgeActivity, and that activity starts the scanner for a result.
        bridge("jsbridge://scan_ecard").go();
        BridgeActivity bridgeActivity = startNext(page, BridgeActivity.class);
        Intent scanIntent = shadowOf(bridgeActivity).getNextStartedActivityForResult().intent;
        ActivityController<QrCodeScanActivity> scan = Robolectric.buildActivity(QrCodeScanActivity.class, scanIntent).setup();

        // A generated QR frame goes straight to the decoder, so no camera is needed.
        scan.get().decodeBitmap(qrCode("EC123456"));

        assertTrue(scan.get().isFinishing());
        // Robolectric does not carry a result between separately built activities, so the
        // scanner's result is handed to BridgeActivity by hand.
        shadowOf(bridgeActivity).receiveResult(scanIntent, shadowOf(scan.get()).getResultCode(), shadowOf(scan.get()).getResultIntent());
        assertEquals("javascript:onScanResult(\"EC123456\")", webView.getUrl());
    }

    @Test
    public void choosePicLinkCompressesUploadsAndAnswersThePage() throws Exception {
        String postUrl = LoopbackServer.get().baseUrl() + "/upload/image";
        // postUrl is URI-encoded so that its own "://", "/" and "?" cannot split the bridge link's
        // query.
        bridge("jsbridge://choosePic?maxSize=2&size=0&crop=false&postUrl=" + Uri.encode(postUrl)).go();
        PicturesActivity pictures = startNext(page, PicturesActivity.class);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        Intent gallery = shadowOf(pictures).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // A real PNG (64 by 48) on disk, so the compress and upload path gets an image it can
        // decode.
        File photo = new File(page.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pictures).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The upload runs off the main thread; waitFor keeps idling the main looper until the page
        // callback has been loaded.
        waitFor(() -> webView.getUrl() != null && webView.getUrl().startsWith("javascript:onImageSelected"));
        // Index 0 assumes no earlier upload in the server state, and the page must be handed the
        // URL exactly as the server stored it.
        JsonObject stored = LoopbackServer.get().state().list("uploadedImages").get(0).getAsJsonObject();
        assertEquals("javascript:onImageSelected('" + stored.get("url").getAsString() + "')", webView.getUrl());
    }

    @Test
    public void cropToAnAspectAsksTheCropperForThatAspect() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoFragment photo = new PhotoFragment();
        // commitNow attaches the fragment at once, so it has a host before it starts the cropper;
        // that start is then seen on the host's shadow.
        host.getSupportFragmentManager().beginTransaction().add(photo, "photo").commitNow();
        photo.cropImageWithAspect(Uri.parse("file:///photo.png"), 16, 9, 3);
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(16, crop.getIntExtra("aspectX", 0));
        assertEquals(9, crop.getIntExtra("aspectY", 0));
    }

    @Test
    public void contactLinkAsksForThePermissionFirst() {
        bridge("jsbridge://getContactPhoneNum").go();
        // not granted yet: the permission screen asks; granting opens the contact picker
        startNext(page, com.obveren.base.activity.PermissionActivity.class);
        // Granted on the application, so the second identical link gets past the permission check
        // and reaches the contact picker.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        bridge("jsbridge://getContactPhoneNum").go();
        BridgeActivity bridgeActivity = startNext(page, BridgeActivity.class);
        assertEquals(Intent.ACTION_PICK, shadowOf(bridgeActivity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void chatLinkOpensTheCustomerServiceChat() {
        String params = "{\"settingid\":\"xt_1000_1498546812782\",\"groupName\":\"理财客服\"}";
        // The JSON params are URI-encoded because their quotes, braces and colons would otherwise
        // break the link's query.
        bridge("jsbridge://xnchat?params=" + Uri.encode(params)).go();
        assertEquals("xt_1000_1498546812782", Ntalker.getBaseInstance().getChatSettingId());
        assertEquals(0, ChatHelper.getUnreadCount());
    }

    @Test
    public void crmLoginBroadcastStoresTheServersMembershipLevel() throws Exception {
        // The receiver's server call is made for the seed user 10001, who holds this token.
        UserConfig.setToken("token-10001");
        new CrmBroadcastReceiver().onReceive(page, new Intent().putExtra("crmUid", "10001").putExtra("crmUname", "小林"));
        // The level is only read once the uid shows, so the test relies on both being stored from
        // the same response.
        waitFor(() -> "10001".equals(CrmConfig.getUid()));
        assertEquals(1, CrmConfig.getVipLevel()); // seed: customer-service entry with vipLevel 1
    }

    @Test
    public void sharingToWeChatWithoutTheAppTellsThePageItFailed() {
        // URL-safe Base64 uses neither '+' nor '/', so these params can go into the link with no
        // URI encoding.
        String params = UrlSafeBase64.encode("{\"title\":\"理财\",\"content\":\"稳健\",\"link\":\"https://www.finance.example/a\",\"icon\":\"https://img.finance.example/i.png\"}");
        bridge("law://share?params=" + params).go();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // WeChat is not installed here, so choosing it must end with shareFail() loaded into the
        // page.
        shadowOf(board).clickOnItem(0); // 微信好友
        assertEquals("javascript:shareFail()", webView.getUrl());
    }

    @Test
    public void weChatLoginWithoutTheAppReportsAnError() {
        final List<BaseResp> errors = new ArrayList<>();
        // With no WeChat app, the error is posted to the main looper rather than delivered during
        // these calls.
        WeChatHelper.getInstance().register(RuntimeEnvironment.getApplication(), "wx-test");
        WeChatHelper.getInstance().setAuthListener(new WeChatHelper.AuthListener() {
            public void onAuthSuccess(BaseResp resp) {
            }

            public void onAuthError(BaseResp resp) {
                errors.add(resp);
            }

            public void onAuthCancel() {
            }
        });
        // Runs the posted error callback, so exactly one error with ERR_SENT_FAILED is there to
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals(BaseResp.ErrCode.ERR_SENT_FAILED, errors.get(0).errCode);
    }

    @Test
    public void pageEventsAreStoredForUpload() {
        // A full create, resume, pause, stop and destroy cycle, so every page event type is
        // written.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop().destroy();
        List<String> types = new ArrayList<>();
        // Filtered by pageUri because the database also holds events of other pages; containsAll
        // ignores duplicates and their order.
        for (PageEvent event : DbHelper.queryLimit(PageEvent.class, 1000)) {
            if (event.pageUri != null && event.pageUri.contains("Activity")) types.add(event.eventType);
        }
        assertTrue(types.toString(), types.containsAll(java.util.Arrays.asList("onPageCreate", "onPageShow", "onPageHide", "onPageDestroy")));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        // A fresh activity is built and set up from the started intent, so its onCreate sees that
        // intent's extras.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Depth-first; returns the first view of the type, or null when the tree has none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView depth-first, buttons included, as Button extends
     * TextView.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // BitMatrix.get takes the column first, so x goes over the width and y over the height of
        // the 200 by 200 frame.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit of 10 seconds; each pass idles the main looper so posted callbacks
        // run, and sleeps 20 ms so background threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

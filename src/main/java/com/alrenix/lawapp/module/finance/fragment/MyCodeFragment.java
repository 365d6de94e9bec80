/*
 * Invite-friends page that shows the masked login phone, fetches an invite code, builds a share
 * link from it, and offers that link as a QR code, through share targets and through the
 * clipboard. loadInviteCode is the only place that fills shareUrl and shareAction. The share and
 * copy buttons call it again while those are still empty, and the loading view's retry runs it
 * too. The QR bitmap is encoded on a new thread and posted back to the image view for display.
 */
package com.alrenix.lawapp.module.finance.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.alrenix.finance.api.RewardApi;
import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.fragment.AppBaseContentFragment;
import com.alrenix.lawapp.utils.annotation.BindView;
import com.alrenix.lawapp.utils.bind.ViewBinder;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.common.config.UserConfig;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.AppUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RouterUri(value = "law://my_qrcode")
public class MyCodeFragment extends AppBaseContentFragment implements View.OnClickListener {
    @BindView(value = R.id.invitingFrd_tel)
    private TextView phoneText;
    @BindView(value = R.id.invitingFrd_code)
    private ImageView qrCodeView;
    @BindView(value = R.id.invitingFrd_icon_code)
    private ImageView iconCodeView;

    /**
     * shareUrl stays null until the invite code loads; the copy button checks it to decide whether
     * to reload instead.
     */
    private String userPhone,shareUrl;
    private LoadingViewHelper loadingHelper;
    private ShareAction shareAction;
    /**
     * Only errors are logged; result, cancel and start are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtils.error("test", Log.getStackTraceString(throwable));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    public static MyCodeFragment newInstance() {
        MyCodeFragment fragment = new MyCodeFragment();
        return fragment;
    }

    public static void start(Router router) {
        FragmentHostActivity.launch(router.getContext(), newInstance());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View messageView = LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_invitefriends, null);
        setTitle("邀请好友");
        setContentView(messageView);
        userPhone = UserConfig.getLoginAcctName();
        // Runs after setContentView so that the annotated fields can be resolved in the inflated
        // content.
        ViewBinder.bind(getView(), this);
        // Keeps the first three characters and everything from index 9 onward. For example,
        // 12345678901 becomes "123******01".
        phoneText.setText(userPhone.substring(0, 3) + "******" + userPhone.substring(9));
        setClickListeners(this, R.id.title_back, R.id.invitingFrd_weichat, R.id.invitingFrd_pengyouquan, R.id.invitingFrd_qq, R.id.invitingFrd_copy);
        //根据手机号获取邀请好友码，然后获取二维码,展示二维码
        loadingHelper = LoadingViewHelper.attach(messageView.findViewById(R.id.invitingFrd_loadingView), new Runnable() {
            @Override
            public void run() {
                loadInviteCode();
            }
        });
        // The loading state shows before the first request; it is hidden on success and switches
        // to an error on failure or null data.
        loadingHelper.showLoading();
        loadInviteCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                getActivity().finish();
                break;
            case R.id.invitingFrd_weichat:
                // The WeChat chat and Moments targets both need WeChat installed; if the link
                // isn't loaded yet, a press reloads it instead of sharing, and the user must press
                // again.
                if (!AppUtils.isWeChatInstalled(getActivity())) {
                    ToastUtils.showToast("请先安装微信客户端");
                    return;
                }
                if (shareAction != null) {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                } else {
                    loadInviteCode();
                }
                break;
            case R.id.invitingFrd_pengyouquan:
                if (!AppUtils.isWeChatInstalled(getActivity())) {
                    ToastUtils.showToast("请先安装微信客户端");
                    return;
                }
                if (shareAction != null) {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                } else {
                    loadInviteCode();
                }
                break;
            case R.id.invitingFrd_qq:
                if (!AppUtils.isQqInstalled(getActivity())) {
                    ToastUtils.showToast("请先安装QQ客户端");
                    return;
                }
                if (shareAction != null) {
                    shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                } else {
                    loadInviteCode();
                }
                break;
            case R.id.invitingFrd_copy:
                //复制分享链接
                if (TextUtils.isEmpty(shareUrl)) {
                    loadInviteCode();
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("share", shareUrl));
                Toast.makeText(getContext(), "复制成功，快分享给好友吧！", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    private void loadInviteCode() {
        // The request is keyed by the user's phone; the "code" entry of the response map is the
        // invite code.
        request(RewardApi.getRewardCode(userPhone), new HttpCallback<LinkedHashMap<String, Object>>() {
            @Override
            public void onSuccess(LinkedHashMap<String, Object> data) {
                if (data == null) {
                    loadingHelper.showError(ServerResultCode.NO_DATA, "服务器有点忙");
                    return;
                }
                loadingHelper.hide();
                // Shows the user's avatar, with the default photo as placeholder and error image.
                ImageRequest.loadUrl(UserConfig.getAvatar()).placeholder(R.drawable.law_photo).error(R.drawable.law_photo).into(iconCodeView);
                String inviteCode = (String) data.get("code");
                // The invite code is embedded as a query parameter in a fixed registration URL,
                // together with a fixed entry parameter.
                shareUrl = "https://sale.example/newUser/register_h5?inviteCode=" + inviteCode + "&inviteEntry=APP";
                UMImage image = new UMImage(getActivity(), R.drawable.app_share);
                UMWeb web = new UMWeb(shareUrl);
                web.setThumb(image);
                web.setTitle("跟我一起来安盈理财赚钱吧~~");
                web.setDescription("4年稳健运营，百万用户安心选择！");
                // One ShareAction is built per load; onClick only switches its platform before
                // sharing.
                shareAction = new ShareAction(getActivity()).withMedia(web).setCallback(shareListener);
                //获取二维码
                new Thread(new RetryAction() {
                    @Override
                    public void execute() throws Exception {
                        final Bitmap bitmap = createQrBitmap(shareUrl, 500, 500);
                        qrCodeView.post(new RetryAction() {
                            @Override
                            public void execute() throws Exception {
                                qrCodeView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(ServerResultCode code, String msg) {
                loadingHelper.showError(code, msg);
            }
        });

    }

    private Bitmap createQrBitmap(String url, int w, int h) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            /* 创建二维码 */
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, w, h, buildQrHints());
            int matrixW = matrix.getWidth();
            int matrixH = matrix.getHeight();
            // The bitmap takes the matrix's own dimensions, so it matches the encoder's output
            // size.
            Bitmap bitmap = Bitmap.createBitmap(matrixW, matrixH, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrixW; ++y) {
                for (int x = 0; x < matrixH; ++x) {
                    /* 添加纯黑色 */
                    bitmap.setPixel(y, x, matrix.get(y, x) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            LogUtils.error(e);
        }
        // Returns null when the encoder throws WriterException.
        return null;
    }

    private Map<EncodeHintType, Object> buildQrHints() {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        //纠错级别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        //编码字符集
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MAX_SIZE, 500);
        hints.put(EncodeHintType.MIN_SIZE, 500);
        return hints;
    }
}

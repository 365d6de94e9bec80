/*
 * Shows a membership gift popup whose text and artwork depend on popType, and lets the user claim
 * the gift, close the popup or follow a link. show refuses to appear over UpgradeDialogActivity,
 * while DialogBlocker is blocked, or while BaseDialog's showingDialog is on screen. The close
 * button and the get button each call FinancePopupApi and share one LoadingDialog. A successful
 * get is kept in giftResult, and the see button later routes to its appUrl through Router.
 */
package com.alrenix.finance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinancePopupApi;
import com.alrenix.finance.api.model.PopupInfo;
import com.alrenix.finance.api.model.PopupMessageInfo;
import com.obveren.base.utils.DialogBlocker;
import com.obveren.core.base.BaseDialog;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.common.util.AppHolder;
import com.torlenex.android.router.Router;
import com.torlenex.upgrade.UpgradeDialogActivity;

public class VipGiftDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The popType values the constructor recognises. Any other value keeps the layout's default
     * text and image.
     */
    public static final int TYPE_BIRTHDAY=2;
    public static final int TYPE_LEVEL_NOTICE=3;
    public static final int TYPE_UPGRADE=4;
    public static final int TYPE_VIP=5;
    public static final int TYPE_FESTIVAL=6;

    private PopupMessageInfo   giftInfo;
    /**
     * Created once in the constructor and reused for both the close request and the get request.
     */
    private LoadingDialog      loadingDialog;
    private Context            context;
    /**
     * Filled only by a successful get request. The see button reads appUrl from it for every type
     * except the level notice.
     */
    private PopupInfo          giftResult;
    private TextView           noticeText,desText;
    private View               seeButton,successView,getButton;

    public VipGiftDialog(Context context,PopupMessageInfo giftInfo) {
        super(context, R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        this.context=context;
        this.giftInfo=giftInfo;
        setContentView(LayoutInflater.from(context).inflate(R.layout.finance_vip_gift,null));
        successView=findViewById(R.id.dialogVipGiftSuccess);
        getButton=findViewById(R.id.dialogVipGiftGet);
        seeButton=findViewById(R.id.dialogVipGiftSee);
        desText=(TextView)findViewById(R.id.dialogVipGiftDes);
        noticeText=(TextView)findViewById(R.id.dialogVipGiftNotice);
        ImageView imageView=(ImageView)findViewById(R.id.dialogVipGiftBg);
        findViewById(R.id.dialogVipGiftClose).setOnClickListener(this);
        getButton.setOnClickListener(this);
        seeButton.setOnClickListener(this);
        if(TYPE_BIRTHDAY==giftInfo.popType){
            desText.setText("恒川为您精心准备了生日礼包\n恭祝生日快乐！");
            imageView.setImageResource(R.drawable.finance_vip_gift_birthday);
        }else if(TYPE_LEVEL_NOTICE==giftInfo.popType){
            desText.setText("恭喜您，升级为"+giftInfo.levelName);
            imageView.setImageResource(R.drawable.finance_vip_gift_upgrade);
            getButton.setVisibility(View.GONE);
            seeButton.setVisibility(View.VISIBLE);
            ((TextView)seeButton).setText("我知道了");
        }else if(TYPE_UPGRADE==giftInfo.popType){
            desText.setText("升级为"+giftInfo.levelName+"!\n可领取升级礼包，享受出借优惠");
            imageView.setImageResource(R.drawable.finance_vip_gift_upgrade);
        }else if(TYPE_VIP==giftInfo.popType){
            desText.setText(giftInfo.levelName+"您有一份专属礼包待领取");
            imageView.setImageResource(R.drawable.finance_vip_gift_vip);
        }else if(TYPE_FESTIVAL==giftInfo.popType){
            desText.setText("尊贵的恒川智投会员，\n您有一份节日礼物待领取");
            imageView.setImageResource(R.drawable.finance_vip_gift_festival);
        }
        // The server's note replaces the notice text only when it is non-empty. Otherwise the
        // layout's text stays.
        if(!TextUtils.isEmpty(giftInfo.msgPs)){
            noticeText.setText(giftInfo.msgPs);
        }
        loadingDialog=new LoadingDialog(context);
    }

    @Override
    public void show() {
        try {
            // Each guard returns quietly, so a caller cannot tell from show whether the popup
            // appeared. Any exception while showing is logged rather than thrown.
            if(AppHolder.getCurrentActivity() instanceof UpgradeDialogActivity){
                return;
            }
            if(DialogBlocker.blocked){
                return;
            }
            if(showingDialog!=null&&showingDialog.isShowing()){
                return;
            }
            super.show();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Closing is reported to the server first. The popup is dismissed only when that call
        // succeeds; on failure it stays open and shows the error toast.
        if(R.id.dialogVipGiftClose==id){
            loadingDialog.show();
            RequestHelper.subscribe2(FinancePopupApi.closePopup(giftInfo.popType), new HttpCallback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    loadingDialog.dismiss();
                    dismiss();
                }

                @Override
                public void onFailure(ServerResultCode errCode, String errMsg) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(errMsg);
                }
            });
        }else if(R.id.dialogVipGiftGet==id){
            loadingDialog.show();
            RequestHelper.subscribe2(FinancePopupApi.getGift(giftInfo.popType,giftInfo.userEid), new HttpCallback<PopupInfo>() {
                @Override
                public void onSuccess(PopupInfo result) {
                    loadingDialog.dismiss();
                    // A null result leaves the get button in place, so the user can try again.
                    if(result==null){
                        ToastUtils.showToast("服务器有点忙,请稍后再试");
                        return;
                    }
                    giftResult=result;

                    // After a claim, the get button gives way to the see button, and the success
                    // badge shows for 2000 ms before it hides again.
                    getButton.setVisibility(View.GONE);
                    seeButton.setVisibility(View.VISIBLE);
                    successView.setVisibility(View.VISIBLE);
                    desText.setText("领取成功，请至“我的卡券”查看");
                    successView.postDelayed(new RetryAction() {
                        @Override
                        public void execute() throws Exception {
                            successView.setVisibility(View.GONE);
                        }
                    },2000);
                }

                @Override
                public void onFailure(ServerResultCode errCode, String errMsg) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(errMsg);
                }
            });
        }else if(R.id.dialogVipGiftSee==id){
            if(TYPE_LEVEL_NOTICE==giftInfo.popType){
                dismiss();
            }else {
                // With an empty appUrl nothing happens and the popup stays open.
                if (!TextUtils.isEmpty(giftResult.appUrl)) {
                    Router.from(context).to(giftResult.appUrl);
                    dismiss();
                }
            }
        }
    }

}

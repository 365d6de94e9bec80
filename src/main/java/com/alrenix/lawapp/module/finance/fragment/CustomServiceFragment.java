/*
 * Customer service page with an online-chat entry that carries an unread badge, and a phone entry
 * that asks for confirmation before opening the dialer. The badge is set from ChatHelper's unread
 * count on each resume and kept current by a listener that is added in onResume and removed in
 * onDestroy. The dialogShowing flag keeps a second confirm dialog from opening until one of its
 * buttons clears the flag.
 */
package com.alrenix.lawapp.module.finance.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.crm.ChatHelper;
import com.alrenix.crm.prefs.CrmConfig;
import com.alrenix.finance.flow.ReportHelper;
import com.alrenix.lawapp.R;
import com.alrenix.lawapp.base.fragment.AppBaseContentFragment;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.utils.TitleBarHelper;
import com.obveren.core.utils.LogUtils;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "alrenix://to_financeAccount_customerService")
public class CustomServiceFragment extends AppBaseContentFragment implements View.OnClickListener {
    /**
     * True while the call confirm dialog is open; only its two button handlers clear it.
     */
    private boolean dialogShowing = false;

    private ImageView serviceIcon;
    private TextView unreadBadge;
    /**
     * Reads ChatHelper.getUnreadCount() instead of the passed count. At zero, the badge becomes
     * INVISIBLE, so it keeps its layout space.
     */
    private ChatHelper.ChatUnreadListener unreadListener = new ChatHelper.ChatUnreadListener() {
        @Override
        public void onUnreadCountChanged(int unreadCount) {
            if(ChatHelper.getUnreadCount()==0){
                unreadBadge.setVisibility(View.INVISIBLE);
            }else{
                unreadBadge.setVisibility(View.VISIBLE);
            }
        }
    };

    public static CustomServiceFragment newInstance() {
        CustomServiceFragment fragment = new CustomServiceFragment();
        return fragment;
    }

    public static void start(Router router) {
        FragmentHostActivity.launch(router.getContext(), CustomServiceFragment.newInstance());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Inflated without a parent and handed to setContentView; the views below are looked up
        // afterwards.
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.app_frg_new_more_service, null);
        setTitle("客户服务");
        setContentView(inflate);
        TitleBarHelper.setup(titleBar);
        serviceIcon = (ImageView) findView(R.id.kefu);
        unreadBadge= (TextView) findView(R.id.unreadMessageTextView);
        setClickListeners(this, R.id.viewKeFu, R.id.viewTel);
        //VIP用户显示专属客服图标
        if(CrmConfig.getVipLevel()==1){
            serviceIcon.setImageResource(R.drawable.crm_img_vip_icon);
            try {
                LinearLayout group = (LinearLayout)serviceIcon.getParent();
                setText((TextView) group.getChildAt(1), "专属客服");
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }else{
            serviceIcon.setImageResource(R.drawable.crm_img_normal);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //消息未读数
        if(ChatHelper.getUnreadCount()==0){
            unreadBadge.setVisibility(View.INVISIBLE);
        }else{
            unreadBadge.setVisibility(View.VISIBLE);
        }
        ChatHelper.addUnreadListener(unreadListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatHelper.removeUnreadListener(unreadListener);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        /*在线客服 */
        if (view.getId() == R.id.viewKeFu) {
            // The online-chat entry only reports statistics here.
            ReportHelper.reportStatistics();
            /*常用电话 */
        } else if (view.getId() == R.id.viewTel) {
            if (dialogShowing) {
                return;
            }
            dialogShowing = true;
            // Both buttons use the handlers below, and each one clears dialogShowing and closes
            // the dialog.
            ConfirmDialog.show(getActivity(), getActivity().getString(R.string.about_num), "取消",
                    this::onCancelCall, "拨打", this::dialCustomerService);
        }
    }

    private void onCancelCall(View view) {
        dialogShowing = false;
        // The shared static ConfirmDialog.dialog is dismissed and then set to null. This assumes
        // it still holds the dialog shown above.
        ConfirmDialog.dialog.dismiss();
        ConfirmDialog.dialog = null;
    }

    //拨打客服电话
    private void dialCustomerService(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:4000000000"));
        getActivity().startActivity(intent);
        // Cleared after the dialer is launched so that the phone entry works again.
        dialogShowing = false;
        ConfirmDialog.dialog.dismiss();
        ConfirmDialog.dialog = null;
    }
}

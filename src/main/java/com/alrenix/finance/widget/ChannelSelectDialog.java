/*
 * Lets the user choose a recharge or withdrawal channel. loadChannels shows the dialog with its
 * progress view and requests the channel items for the given type. It then either routes straight
 * to a page or reveals a two-button chooser, depending on how many items come back. When there are
 * two items, bindChannelViews fills in balances and button states per channel type, and onClick
 * routes to the url of the matching type. The channels field is written only in the two-item
 * branch, and only onClick reads it.
 */
package com.alrenix.finance.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.InvestApi;
import com.alrenix.finance.api.model.ChannelItem;
import com.alrenix.finance.flow.NumberUtils;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.ToastUtils;
import com.torlenex.android.router.Router;

import java.util.List;

public class ChannelSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the server list only when it has exactly two items; onClick looks up urls in it.
     */
    private List<ChannelItem> channels;
    private Context context;


    public ChannelSelectDialog(@NonNull Context context) {
        super(context, R.style.FinanceDialogTransletTheme);
        setCancelable(false);
        this.context = context;
        this.channels = channels;
        setContentView(LayoutInflater.from(context).inflate(R.layout.finance_select_channel, null));
    }

    public void loadChannels(final String type) {
        // Shown before the request so the progress view is visible while it runs; mainView is
        // revealed only in the two-item branch.
        show();
        RequestHelper.subscribe2(InvestApi.getRechargeOrWithdrawStatus(type, null), new HttpCallback<List<ChannelItem>>() {
            @Override
            public void onSuccess(List<ChannelItem> channelItems) {
                // A null list dismisses the dialog with a busy toast. Zero items route to the
                // fixed real-name auth route, and one item routes straight to its url without ever
                // showing the chooser.
                if (channelItems == null) {
                    dismiss();
                    ToastUtils.showToast("服务器有点忙");
                } else if (channelItems.size() == 0) {
                   dismiss();
                    Router.from(context).to("taihe://to_bjcg_realNameAuth");
                } else if (channelItems.size() == 1) {
                    dismiss();
                    Router.from(context).to(channelItems.get(0).url);
                } else if (channelItems.size() == 2) {
                    channels = channelItems;
                    findViewById(R.id.progressView).setVisibility(View.GONE);
                    findViewById(R.id.mainView).setVisibility(View.VISIBLE);
                    bindChannelViews(type);
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                dismiss();
                ToastUtils.showToast(s);
            }
        });
    }

    private void bindChannelViews(String type) {
        // Close gets this listener. The title uses the recharge text only when type equals
        // "recharge"; any other value, including null, gets the withdrawal text.
        findViewById(R.id.channelClose).setOnClickListener(this);
        ((TextView) findViewById(R.id.channelTitle)).setText("recharge".equals(type) ? "充值" : "提现");
        TextView channelBjcgBalance = (TextView) findViewById(R.id.channelBjcgBalance);
        TextView channelBjcgBtn = (TextView) findViewById(R.id.channelBjcgBtn);
        TextView channelXiBalance = (TextView) findViewById(R.id.channelXiBalance);
        TextView channelXiBtn = (TextView) findViewById(R.id.channelXiBtn);
        // Channel type "0" fills the Bjcg views and "1" fills the Xi views; items of any other
        // type are skipped. If two items share a type, the later one overwrites the views.
        for (ChannelItem channel : channels) {
            if ("0".equals(channel.channelType)) {
                if ("recharge".equals(type)) {
                    // The balance is formatted by NumberUtils.formatStringValue and wrapped in
                    // colored font tags. The recharge and withdrawal versions differ only in the
                    // label text and a space before the unit.
                    channelBjcgBalance.setText(Html.fromHtml("<font color=\"#353535\">可用余额： </font>" +
                            "<font color=\"#F25A2B\">" + NumberUtils.formatStringValue(channel.balance) + "</font><font color=\"#353535\">元</font>"));
                } else {
                    channelBjcgBalance.setText(Html.fromHtml("<font color=\"#353535\">可用提现金额： </font>" +
                            "<font color=\"#F25A2B\">" + NumberUtils.formatStringValue(channel.balance) + "</font><font color=\"#353535\"> 元</font>"));
                }
                // An empty disabledReason makes the button clickable. Otherwise the reason is
                // appended in parentheses, the button is disabled and greyed, and no listener is
                // attached.
                if (TextUtils.isEmpty(channel.disabledReason)) {
                    channelBjcgBtn.setText(channel.label);
                    channelBjcgBtn.setOnClickListener(this);
                } else {
                    channelBjcgBtn.setText(channel.label + "(" + channel.disabledReason + ")");
                    channelBjcgBtn.setEnabled(false);
                    channelBjcgBtn.setBackgroundResource(R.drawable.finance_button_grey);
                }
            } else if ("1".equals(channel.channelType)) {
                if ("recharge".equals(type)) {
                    channelXiBalance.setText(Html.fromHtml("<font color=\"#353535\">可用余额： </font>" +
                            "<font color=\"#F25A2B\">" + NumberUtils.formatStringValue(channel.balance) + "</font><font color=\"#353535\">元</font>"));
                } else {
                    channelXiBalance.setText(Html.fromHtml("<font color=\"#353535\">可用提现金额： </font>" +
                            "<font color=\"#F25A2B\">" + NumberUtils.formatStringValue(channel.balance) + "</font><font color=\"#353535\"> 元</font>"));
                }
                if (TextUtils.isEmpty(channel.disabledReason)) {
                    channelXiBtn.setText(channel.label);
                    channelXiBtn.setOnClickListener(this);
                } else {
                    channelXiBtn.setText(channel.label + "(" + channel.disabledReason + ")");
                    channelXiBtn.setEnabled(false);
                    channelXiBtn.setBackgroundResource(R.drawable.finance_button_grey);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Routes to the url of every channel whose type is "0"; the Xi branch below does the same
        // for "1".
        if (R.id.channelBjcgBtn == id) {
            for (ChannelItem channel : channels) {
                if ("0".equals(channel.channelType)) {
                    Router.from(context).to(channel.url);
                }
            }
        } else if (R.id.channelXiBtn == id) {
            for (ChannelItem channel : channels) {
                if ("1".equals(channel.channelType)) {
                    Router.from(context).to(channel.url);
                }
            }
        }
        // Every click, including close, ends by dismissing the dialog.
        dismiss();
    }
}

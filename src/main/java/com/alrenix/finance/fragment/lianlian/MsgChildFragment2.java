/*
 * Lists the user's messages in pages of ten inside a swipe-to-refresh RecyclerView, and supports
 * selecting, deleting and marking them read while the parent MsgCenterFragment is in edit mode.
 * page tracks the requested page and loading keeps requests from overlapping: pull-to-refresh, the
 * retry view, resume and becoming visible restart at page 1, while scrolling to the end asks for
 * the next page. A result with currentPage 1 replaces messages and later pages are appended, after
 * which selectedItems is pruned to messages still in the list. Delete and read actions call the
 * server first and only then change the local list and notify the adapter.
 */
package com.alrenix.finance.fragment.lianlian;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.FinanceCenterApi;
import com.alrenix.finance.api.model.MessageItem;
import com.alrenix.finance.api.model.MessageListPage;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.obveren.base.common.config.UserConfig;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.ApiResponse;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MsgChildFragment2 extends FingerprintUnlockPage {
    public static MsgChildFragment2 newInstance() {
        return new MsgChildFragment2();
    }

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View bottomView;
    /**
     * Backing list for MsgAdapter; it is created once in initViews and then changed in place.
     */
    public List<MessageItem> messages;

    /**
     * Messages ticked in edit mode; membership uses MessageItem's equals and hashCode, and the set
     * is rebuilt after each load and delete to drop items no longer in messages.
     */
    public HashSet<MessageItem> selectedItems;
    /**
     * Page of the latest request, starting at 1; load-more increments it before requesting and a
     * failure steps it back.
     */
    public int page = 1;
    private boolean loading = false;
    /**
     * While true, results and errors go to the full-screen loading view; afterwards only the
     * refresh spinner is used. Deleting every message sets it back to true.
     */
    private boolean firstLoad = true;
    /**
     * Calls onLoadMoreShown when the end of the list comes into view; enabled or disabled after
     * each page from the total page count.
     */
    private LoadMoreAdapter scrollListener;
    private LoadingDialog progressDialog;
    /**
     * Parent fragment that owns edit mode and the bottom bar; this fragment must be hosted inside
     * a MsgCenterFragment or the cast in initViews fails.
     */
    private MsgCenterFragment msgCenterFragment;
    private LoadingViewHelper loadingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.finance_frg_msg_child, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View view) {

        refreshLayout = (SwipeRefreshLayout) findView(R.id.msgChildRefreshView);
        recyclerView = (RecyclerView) findView(R.id.msgChildRecyclrView);
        bottomView = findView(R.id.msgChildBottomView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MsgAdapter());

        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A request already in flight wins; the refresh gesture starts no second request.
                if (loading) return;
                page = 1;
                loadMessages();
            }
        });

        scrollListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View view) {
                if (loading) return;
                // Advances to the next page; onFailure steps page back so the same page is
                // requested again next time.
                page++;
                loadMessages();
            }
        };

        loadingHelper = LoadingViewHelper.attach(findView(R.id.msgLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                if (loading) return;
                page = 1;
                loadMessages();
            }
        });
        loadingHelper.showLoading();

        messages = new ArrayList<>();
        selectedItems = new HashSet<>();
        progressDialog = new LoadingDialog(getActivity());
        msgCenterFragment = (MsgCenterFragment) getParentFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user can see loads on resume; a hidden page waits for
        // setUserVisibleHint.
        if (getUserVisibleHint() && isResumed() && !loading) {
            page = 1;
            loadMessages();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && isVisibleToUser) {
            // Runs only once resumed, when initViews has already set msgCenterFragment and
            // messages; the bottom bar reflects the current list at once, before the reload
            // finishes.
            msgCenterFragment.updateBottomBar(!messages.isEmpty());
            if (loading) return;
            page = 1;
            loadMessages();
        }
    }

    public void loadMessages() {
        if (loading) return;
        loading = true;
        // Requests page number page with 10 items per page; the third argument is passed as 0.
        request(FinanceCenterApi.getMessageList(page, 10, 0), new HttpCallback<MessageListPage>() {
            @Override
            public void onSuccess(MessageListPage messageListPage) {
                // A null page is routed through onFailure, which clears loading and rolls page
                // back.
                if (null == messageListPage) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                // No records is treated as a failure with NO_DATA, so on the first load the empty
                // message appears in the loading view.
                if (null == messageListPage.detail || messageListPage.detail.size() == 0 || 0 == messageListPage.totalRecord) {
                    onFailure(ServerResultCode.NO_DATA, "暂无数据");
                    msgCenterFragment.updateBottomBar(false);
                    return;
                }
                // loading is cleared here only after the checks above, since those paths clear it
                // in onFailure.
                loading = false;

                msgCenterFragment.updateBottomBar(true);

                if (firstLoad) {
                    loadingHelper.hide();
                    showViews(refreshLayout);
                    firstLoad = false;
                } else {
                    refreshLayout.setRefreshing(false);
                }

                // Uses the requested page before it is overwritten below: e.g. requesting page 3
                // when totalPage is 3 disables further load-more.
                scrollListener.setLoadMoreEnabled(page != messageListPage.totalPage);

                // The server's currentPage becomes the local page; a value of 1 means a fresh
                // list, so old messages are dropped before appending.
                page = messageListPage.currentPage;
                if (page == 1) {
                    messages.clear();
                }
                messages.addAll(messageListPage.detail);

                // Keeps only selections that still match a loaded message, so a refresh drops
                // ticks for messages that are gone.
                HashSet<MessageItem> tempSelItems = new HashSet<>();
                for (MessageItem mi : selectedItems) {
                    if (messages.contains(mi)) {
                        tempSelItems.add(mi);
                    }
                }
                selectedItems = tempSelItems;
                recyclerView.getAdapter().notifyDataSetChanged();

                // The send time of the first message is stored for the account red dot; the list
                // is not empty here because empty results returned earlier.
                UserConfig.setMyAccountRedPoint(messages.get(0).sendTime);
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                loading = false;
                // Undoes the load-more increment so the failed page is requested again; page 1
                // stays 1.
                if (page > 1) page--;

                if (firstLoad) {
                    loadingHelper.showError(serverResultCode, s);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 删除选中的信息
     */
    public void deleteSelected() {
        if (selectedItems.size() == 0) return;
        // Builds a comma-separated id list from selected items still in messages, e.g. ids 12 and
        // 15 give "12,15," and the trailing comma is cut before sending.
        HashSet<MessageItem> tempSelItems = new HashSet<>();
        StringBuilder sb = new StringBuilder();
        for (MessageItem mi : selectedItems) {
            if (messages.contains(mi)) {
                sb.append(mi.messageId).append(",");
                tempSelItems.add(mi);
            }
        }
        selectedItems = tempSelItems;
        // Nothing is sent when no selection is still in the list; selectedItems has already been
        // pruned above.
        if (TextUtils.isEmpty(sb)) return;
        progressDialog.show();
        request(FinanceCenterApi.deleteUserMessage(sb.substring(0, sb.length() - 1)), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                progressDialog.dismiss();
                // Each row is notified at its index and then removed, one at a time, so later
                // indexOf calls see the shrunk list.
                for (MessageItem mi : selectedItems) {
                    if (messages.contains(mi)) {
                        int index = messages.indexOf(mi);
                        recyclerView.getAdapter().notifyItemRemoved(index);
                        messages.remove(index);
                    }
                }
                // When the list empties, the page returns to first-load mode and reloads page 1,
                // which shows either new messages or the empty state.
                if (messages.isEmpty()) {
                    firstLoad = true;
                    refreshLayout.setRefreshing(true);
                    page = 1;
                    loadMessages();
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                progressDialog.dismiss();
                ToastUtils.showToast(s);
            }
        });
    }

    public void deleteAll() {
        if (messages.isEmpty()) return;
        progressDialog.show();
        // The literal "ALL" is sent as the id list to delete every message.
        request(FinanceCenterApi.deleteUserMessage("ALL"), new HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                progressDialog.dismiss();
                // Clears local data without refetching; firstLoad is reset so the next successful
                // load hides the empty state again.
                firstLoad = true;
                messages.clear();
                msgCenterFragment.toggleEditMode();
                msgCenterFragment.updateBottomBar(false);
                loadingHelper.showError(ServerResultCode.NO_DATA, "暂无数据");
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                progressDialog.dismiss();
                ToastUtils.showToast(s);
            }
        });
    }

    public void markSelectedRead() {
        if (selectedItems.size() == 0) return;
        for (final MessageItem mi : selectedItems) {
            if (messages.contains(mi)) {
                // readState "1" is unread; fetching the detail is the call used to mark it read,
                // and the local state becomes "2" only after that request succeeds. One request is
                // made per unread selection, with no progress dialog.
                if ("1".equals(mi.readState)) {
                    request(FinanceCenterApi.getMessageDetail(mi.messageId), new HttpCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            int index = messages.indexOf(mi);
                            // The message may have left the list through a refresh or delete
                            // before the response came back; then nothing is updated.
                            if (index < 0) return;
                            messages.get(index).readState = "2";
                            recyclerView.getAdapter().notifyItemChanged(index);
                        }

                        @Override
                        public void onFailure(ServerResultCode serverResultCode, String s) {
                            ToastUtils.showToast(s);
                        }
                    });
                } else {
                    // Already-read selections are just rebound so their rows redraw.
                    recyclerView.getAdapter().notifyItemChanged(messages.indexOf(mi));
                }
            }
        }
    }

    public void markAllRead() {
        progressDialog.show();
        request(FinanceCenterApi.markAllMessagesRead(), new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                progressDialog.dismiss();
                // Only rows that were unread are changed and notified; the loop edits the local
                // list instead of reloading it.
                for (int i = 0; i < messages.size(); i++) {
                    if ("1".equals(messages.get(i).readState)) {
                        messages.get(i).readState = "2";
                        recyclerView.getAdapter().notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onFailure(ServerResultCode serverResultCode, String s) {
                progressDialog.dismiss();
                ToastUtils.showToast(s);
            }
        });
    }

    /**
     * Binds messages to rows: read state picks the colors, the content line mode and the new
     * marker, and in edit mode a checkbox mirrors selectedItems.
     */
    class MsgAdapter extends RecyclerView.Adapter<MsgItemHolder> {

        private int readColor;
        private int unreadColor;

        MsgAdapter() {
            readColor = Color.parseColor("#c9c9c9");
            unreadColor = Color.parseColor("#666666");
        }

        @Override
        public void onBindViewHolder(final MsgItemHolder holder, int position) {
            final MessageItem message = messages.get(position);

            if ("1".equals(message.readState)) {  // 未读消息
                holder.titleView.setTextColor(unreadColor);
                holder.dateView.setTextColor(unreadColor);
                holder.contentView.setTextColor(unreadColor);
                // Unread content is kept to one line; read content may wrap.
                holder.contentView.setSingleLine(true);
                showViews(holder.newView);
            } else {
                holder.titleView.setTextColor(readColor);
                holder.dateView.setTextColor(readColor);
                holder.contentView.setTextColor(readColor);
                holder.contentView.setSingleLine(false);
                hideViews(holder.newView);
            }

            setText(holder.titleView, message.title);
            setText(holder.dateView, message.sendTime);
            setText(holder.contentView, message.content);

            // The bound message is stored on the row view so the checkbox listener and click
            // handler act on the message shown now, not the one a recycled holder held before.
            holder.itemView.setTag(message);

            // The listener is replaced before setChecked below, so any callback that setChecked
            // triggers updates the selection for this message rather than a previously bound one.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedItems.add((MessageItem) holder.itemView.getTag());
                    } else {
                        selectedItems.remove(holder.itemView.getTag());
                    }
                    // The parent is told whether the selection is empty; updateMarkButton runs
                    // only while something is selected and receives whether any selected message
                    // still in the list is unread.
                    msgCenterFragment.updateEditButtons(selectedItems.isEmpty());
                    if (!selectedItems.isEmpty()) {
                        boolean hasUnread = false;
                        for (MessageItem mi : selectedItems) {
                            if (messages.contains(mi) && "1".equals(mi.readState)) {
                                hasUnread = true;
                                break;
                            }
                        }
                        msgCenterFragment.updateMarkButton(hasUnread);
                    }
                }
            });
            if (msgCenterFragment.editMode) {
                showViews(holder.checkBox);
                holder.checkBox.setChecked(selectedItems.contains(message));
            } else {
                hideViews(holder.checkBox);
                // Leaving edit mode unchecks the box, which through the listener above removes
                // this message from selectedItems.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public MsgItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MsgItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_msgcenter_item, parent, false));
        }

    }

    /**
     * Holds one row's views and handles taps on the whole row.
     */
    class MsgItemHolder extends BaseViewHolder {
        private CheckBox checkBox;
        private TextView titleView;
        private View newView;
        private TextView dateView;
        private TextView contentView;

        MsgItemHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) findView(R.id.msgItemCheckBox);
            titleView = (TextView) findView(R.id.msgItemTitle);
            newView = findView(R.id.msgItemNew);
            dateView = (TextView) findView(R.id.msgItemDate);
            contentView = (TextView) findView(R.id.msgItemContent);

            setClickListeners(this, R.id.msgItemView);
        }


        @Override
        public void onClick(View v) {
            if (R.id.msgItemView == v.getId()) {
                // In edit mode a tap toggles the checkbox, which updates selectedItems through the
                // listener set in onBindViewHolder.
                if (msgCenterFragment.editMode) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                } else {
                    final MessageItem message = (MessageItem) itemView.getTag();
                    // Outside edit mode, tapping an unread message fetches its detail and then
                    // shows it as read; tapping a read message makes no request here.
                    if ("1".equals(message.readState)) {
                        request(FinanceCenterApi.getMessageDetail(message.messageId), new HttpCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                int index = messages.indexOf(message);
                                messages.get(index).readState = "2";
                                recyclerView.getAdapter().notifyItemChanged(index);
                            }

                            @Override
                            public void onFailure(ServerResultCode serverResultCode, String s) {
                                ToastUtils.showToast(s);
                            }
                        });
                    }
                }
            }
        }
    }

}

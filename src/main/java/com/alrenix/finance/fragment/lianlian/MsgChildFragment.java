/*
 * Shows the user's message inbox as a paged, pull-to-refresh list, with an edit mode for
 * selecting, deleting and marking messages read, and works closely with the parent
 * MsgCenterFragment. loadMessages is the single load path: resume, becoming visible, refresh and
 * retry ask for page 1, the load-more footer for the next page, and requesting keeps one request
 * at a time. Results replace or extend messages and prune selectedMessages to items still listed.
 * The bulk actions each send one request behind a progress dialog and, on success, update the rows
 * and call the parent's toggleEditMode. initialLoad decides whether results go to the full-screen
 * loading view or only stop the refresh spinner.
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
import com.alrenix.finance.api.FinanceMessageApi;
import com.alrenix.finance.api.model.MessageInboxResponse;
import com.alrenix.finance.api.model.MessageInboxResponse.MessageInboxItem;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.flow.LoadMoreAdapter;
import com.obveren.base.common.config.UserConfig;
import com.alrenix.finance.widget.LoadingDialog;
import com.obveren.base.utils.LoadingViewHelper;
import com.obveren.base.utils.SwipeRefreshStyler;
import com.obveren.core.base.BaseViewHolder;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.obveren.core.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MsgChildFragment extends FingerprintUnlockPage {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View bottomView;

    /**
     * Loaded messages in server order; the adapter binds straight from this list, and it is
     * cleared when page 1 arrives.
     */
    public List<MessageInboxItem> messages;
    /**
     * Kept as a set so a checkbox toggled twice cannot add an item twice; each reload and bulk
     * action drops entries that are no longer in messages.
     */
    public HashSet<MessageInboxItem> selectedMessages;
    private LoadMoreAdapter loadMoreListener;
    private LoadingViewHelper loadingHelper;

    /**
     * Page to request; load-more moves it ahead before the request, and onFailure steps it back if
     * that request fails.
     */
    public int page = 1;
    /**
     * True while loadMessages has a request outstanding; every trigger checks it so requests never
     * overlap.
     */
    private boolean requesting = false;
    /**
     * True until the first successful load, and again after the list has been emptied by a delete;
     * while set, results and errors go to the loading view instead of the refresh spinner.
     */
    private boolean initialLoad = true;

    /**
     * Shared by all four bulk actions; it is shown before each request and dismissed in both
     * callbacks.
     */
    private LoadingDialog progressDialog;

    private MsgCenterFragment msgCenterFragment;


    public static MsgChildFragment newInstance() {

        MsgChildFragment fragment = new MsgChildFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = rootView;
        if (view == null) {
            view = inflater.inflate(R.layout.finance_frg_msg_child, container, false);

            rootView = view;
            initViews(view);
        }

        return view;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = findView(R.id.msgChildRefreshView);
        recyclerView = findView(R.id.msgChildRecyclrView);
        bottomView = findView(R.id.msgChildBottomView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MessageAdapter());

        SwipeRefreshStyler.setColorScheme(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (requesting) {
                    return;
                }

                page = 1;
                loadMessages();
            }
        });


        // page is bumped before loading; if that request fails, onFailure lowers it again, so a
        // failed page 3 leaves page at 2 and the next footer asks for 3 again.
        loadMoreListener = new LoadMoreAdapter(recyclerView) {
            @Override
            public void onLoadMoreShown(View moreView) {
                if (requesting) {
                    return;
                }

                page++;
                loadMessages();
            }
        };

        loadingHelper = LoadingViewHelper.attach(findView(R.id.msgLoadingView), new RetryAction() {
            @Override
            public void execute() throws Exception {
                if (requesting) {
                    return;
                }

                page = 1;
                loadMessages();
            }
        });

        // The loading view shows at once and is hidden only by the first successful load.
        loadingHelper.showLoading();

        messages = new ArrayList<>();
        selectedMessages = new HashSet<>();

        progressDialog = new LoadingDialog(getActivity());

        // Assumes the parent fragment is a MsgCenterFragment, since the cast fails otherwise. Edit
        // mode and every bottom-bar update go through this reference.
        msgCenterFragment = (MsgCenterFragment) getParentFragment();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only while the user-visible hint is true, so resuming with the hint false sends no
        // request.
        if (getUserVisibleHint() && isResumed() && !requesting) {
            page = 1;
            loadMessages();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible while already resumed refreshes the parent's bottom bar from the
        // current list and reloads page 1, unless a request is still running.
        if (isResumed() && isVisibleToUser) {
            msgCenterFragment.updateBottomBar(!messages.isEmpty());
            if (requesting) return;
            page = 1;
            loadMessages();
        }
    }

    public void loadMessages() {
        if (requesting) {
            return;
        }

        requesting = true;

        // Page and page size travel as strings, with 10 messages per page.
        request(FinanceMessageApi.getMsgInfo(page + "", 10 + ""), new HttpCallback<MessageInboxResponse>() {
            @Override
            public void onSuccess(MessageInboxResponse response) {
                // A null response is routed through onFailure, so page is stepped back and
                // requesting cleared just as for a server error.
                if (response == null) {
                    onFailure(ServerResultCode.UNKNOWN_ERROR, "服务器有点忙");
                    return;
                }
                // Only a non-empty list with page info counts as data; anything else goes to the
                // NO_DATA branch below.
                if (response.list != null && response.list.size() != 0 && response.pageInfo != null) {
                    // requesting is cleared here on this path; every other outcome clears it
                    // inside onFailure.
                    requesting = false;

                    msgCenterFragment.updateBottomBar(true);

                    // The first success swaps the loading view for the list; later ones only stop
                    // the refresh spinner.
                    if (initialLoad) {
                        loadingHelper.hide();
                        showViews(refreshLayout);
                        initialLoad = false;
                    } else {
                        refreshLayout.setRefreshing(false);
                    }

                    // 已加载条数小于总条数时允许加载更多
                    loadMoreListener.setLoadMoreEnabled(response.pageInfo.pageIndex * response.pageInfo.pageSize < response.pageInfo.total);


                    // The page number comes from the server, so the next load-more continues from
                    // it.
                    page = response.pageInfo.pageIndex;

                    if (page == 1) {
                        messages.clear();
                    }

                    messages.addAll(response.list);

                    // Prunes the selection to items still in the reloaded list, checked with
                    // contains and so with MessageInboxItem's equals.
                    HashSet<MessageInboxItem> fineList = new HashSet<>();
                    for (MessageInboxItem item : selectedMessages) {
                        if (messages.contains(item)) {
                            fineList.add(item);
                        }
                    }
                    selectedMessages = fineList;

                    //更新adapter自身的数据。
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Records the createDate of the first message; the list cannot be empty here
                    // because response.list was non-empty.
                    UserConfig.setBjcgMsgNotice(messages.get(0).createDate);

                } else {
                    // An empty page passes false to the parent's updateBottomBar and is reported
                    // as NO_DATA through onFailure.
                    msgCenterFragment.updateBottomBar(false);

                    onFailure(ServerResultCode.NO_DATA, "");
                }
            }


            @Override
            public void onFailure(ServerResultCode code, String message) {
                requesting = false;
                // Undoes the increment made by load-more; page never drops below 1.
                if (page > 1) {
                    page--;
                }

                // Before the first success the error goes to the full loading view; afterwards the
                // list stays and only the spinner stops.
                if (initialLoad) {
                    loadingHelper.showError(code, message);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    class MessageHolder extends BaseViewHolder {

        private CheckBox checkBox = findView(R.id.msgItemCheckBox);
        private TextView titleText = findView(R.id.msgItemTitle);
        private View newBadge = findView(R.id.msgItemNew);
        private TextView dateText = findView(R.id.msgItemDate);
        private TextView contentText = findView(R.id.msgItemContent);

        public MessageHolder(View itemView) {
            super(itemView);

            // The whole row is the click target, handled by this holder's onClick.
            setClickListeners(this, new int[]{R.id.msgItemView});
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.msgItemView == id) {
                // In edit mode a tap toggles the checkbox, which fires the checked-change listener
                // set in bindHolder and so updates the selection.
                if (msgCenterFragment.editMode) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }

                } else {
                    // The message comes from the row tag set in bindHolder, so it matches the row
                    // even after recycling.
                    final MessageInboxItem item = (MessageInboxItem) itemView.getTag();
                    // Only unread messages send a request; tapping a read one does nothing here.
                    if (item.isRead == 0) {
                        //标记已读
                        RequestHelper.subscribe2(FinanceMessageApi.markMsgRead(item.id), new HttpCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer response) {
                                // The list may have been reloaded while the request ran, so the
                                // item is looked up again and skipped if it is gone.
                                final int offset = messages.indexOf(item);
                                if (offset < 0) return;
                                messages.get(offset).isRead = 1;
                                recyclerView.getAdapter().notifyItemChanged(offset);

                            }

                            @Override
                            public void onFailure(ServerResultCode code, String message) {


                                ToastUtils.showToast(message);

                            }
                        });

                    }
                }
            }
        }
    }

    /**
     * Renders messages: unread ones get their own text colour, a single-line preview and the new
     * badge, while read ones show the full content. In edit mode each row's checkbox reflects
     * selectedMessages.
     */
    class MessageAdapter extends RecyclerView.Adapter {

        private int readColor = Color.parseColor("#999999");
        private int unreadColor = Color.parseColor("#333333");


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MessageHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MessageHolder createHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(getActivity()).inflate(R.layout.finance_adapter_msgcenter_item, parent, false));
        }

        public void bindHolder(final MessageHolder holder, final int position) {
            final MessageInboxItem message = messages.get(position);

            if (message.isRead == 0) {
                holder.titleText.setTextColor(unreadColor);
                holder.dateText.setTextColor(unreadColor);
                holder.contentText.setTextColor(unreadColor);
                holder.contentText.setSingleLine(true);
                showViews(holder.newBadge);
            } else {
                holder.titleText.setTextColor(readColor);
                holder.dateText.setTextColor(readColor);
                holder.contentText.setTextColor(readColor);
                holder.contentText.setSingleLine(false);
                hideViews(holder.newBadge);
            }

            setText(holder.titleText, message.title);
            setText(holder.dateText, formatDate(message.createDate));
            setText(holder.contentText, message.content);

            // The tag is set before the checkbox listener, which reads the message back from it.
            holder.itemView.setTag(message);

            // The listener is replaced before the setChecked calls below, so changing a recycled
            // row's box updates the selection for the message now bound, not the previous one.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedMessages.add((MessageInboxItem) holder.itemView.getTag());
                    } else {
                        selectedMessages.remove(holder.itemView.getTag());
                    }

                    // The parent learns whether anything is selected; the mark button is updated
                    // only for a non-empty selection, true when any selected item still listed is
                    // unread.
                    msgCenterFragment.updateEditButtons(selectedMessages.isEmpty());

                    if (!selectedMessages.isEmpty()) {
                        boolean hasUnread = false;
                        for (MessageInboxItem item : selectedMessages) {
                            if (messages.contains(item) && item.isRead == 0) {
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

                holder.checkBox.setChecked(selectedMessages.contains(messages.get(position)));
            } else {
                hideViews(holder.checkBox);
                // Outside edit mode a checked recycled box is cleared, and through the listener
                // that also removes this message from selectedMessages.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while messages is still null.
            return messages == null ? 0 : messages.size();
        }
    }

    public void deleteSelected() {
        // With an empty selection nothing is sent.
        if (selectedMessages.size() == 0) {
            return;
        }

        HashSet<MessageInboxItem> fineList = new HashSet<>();
        StringBuilder builder = new StringBuilder();
        // Builds a comma-separated id list from selected items still in messages and prunes the
        // selection to them; ids 4 and 9 give "4,9,", and the trailing comma is cut before
        // sending. The order follows HashSet iteration.
        for (MessageInboxItem item : selectedMessages) {
            if (messages.contains(item)) {
                builder.append(item.id).append(",");

                fineList.add(item);
            }
        }

        selectedMessages = fineList;

        String ids = builder.toString();
        // No selected item is still listed, so no request is made and edit mode is left as is.
        if (TextUtils.isEmpty(ids)) {
            return;
        }

        progressDialog.show();

        RequestHelper.subscribe2(FinanceMessageApi.deleteMsgs(ids.substring(0, ids.length() - 1)), new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                progressDialog.dismiss();

                for (MessageInboxItem item : selectedMessages) {
                    if (messages.contains(item)) {
                        // The index is taken before remove, so the adapter is told the position
                        // the row had.
                        recyclerView.getAdapter().notifyItemRemoved(messages.indexOf(item));
                        messages.remove(item);
                    }
                }

                msgCenterFragment.toggleEditMode();

                // Once the list is emptied, initialLoad is set again so the next successful load
                // brings the list back from the loading view, which now shows NO_DATA.
                if (messages.isEmpty()) {
                    initialLoad = true;
                    loadingHelper.showError(ServerResultCode.NO_DATA, "");
                }
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                progressDialog.dismiss();


                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Sends the delete-all request with no local checks; on success it clears the list, leaves
     * edit mode, passes false to updateBottomBar and shows the NO_DATA view.
     */
    public void deleteAll() {
        progressDialog.show();

        RequestHelper.subscribe2(FinanceMessageApi.deleteAllMsgs(), new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                progressDialog.dismiss();

                initialLoad = true;
                messages.clear();

                msgCenterFragment.toggleEditMode();
                msgCenterFragment.updateBottomBar(false);

                loadingHelper.showError(ServerResultCode.NO_DATA, "");
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                progressDialog.dismiss();


                ToastUtils.showToast(message);
            }
        });
    }

    public void markSelectedRead() {
        if (selectedMessages.size() == 0) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        HashSet<MessageInboxItem> fineList = new HashSet<>();
        for (MessageInboxItem item : selectedMessages) {
            if (messages.contains(item)) {
                // Only unread ids are sent, but every selected item still listed stays selected.
                // If none of them is unread, the method returns before any request, without
                // leaving edit mode.
                if (item.isRead == 0) {
                    builder.append(item.id).append(",");
                }

                fineList.add(item);
            }
        }

        selectedMessages = fineList;

        String ids = builder.toString();
        if (TextUtils.isEmpty(ids)) {
            return;
        }

        progressDialog.show();

        RequestHelper.subscribe2(FinanceMessageApi.markMsgsRead(ids.substring(0, ids.length() - 1)), new HttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                progressDialog.dismiss();

                // Each selected item still listed is set read locally, even one that was already
                // read, and its row is rebound.
                for (MessageInboxItem item : selectedMessages) {
                    if (messages.contains(item)) {
                        final int offset = messages.indexOf(item);

                        messages.get(offset).isRead = 1;

                        recyclerView.getAdapter().notifyItemChanged(offset);
                    }
                }

                msgCenterFragment.toggleEditMode();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                progressDialog.dismiss();

                ToastUtils.showToast(message);
            }
        });
    }

    public void markAllRead() {
        progressDialog.show();

        RequestHelper.subscribe2(FinanceMessageApi.markAllMsgRead(), new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();

                // Only rows that were unread are changed, each notified by its index instead of
                // refreshing the whole list.
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).isRead == 0) {
                        messages.get(i).isRead = 1;

                        recyclerView.getAdapter().notifyItemChanged(i);
                    }
                }

                msgCenterFragment.toggleEditMode();
            }

            @Override
            public void onFailure(ServerResultCode code, String message) {
                progressDialog.dismiss();


                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * SimpleDateFormat takes the long as milliseconds since the epoch and formats it in the
     * default time zone; a new formatter is made on every call.
     */
    private String formatDate(long utc) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return formatter.format(utc);
    }
}

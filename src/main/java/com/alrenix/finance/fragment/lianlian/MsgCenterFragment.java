/*
 * Hosts a two-page message inbox and runs one edit mode over both pages. The first page is a
 * MsgChildFragment and the second is a MsgChildFragment2, and users switch between them by
 * swiping. The toolbar's right text toggles edit mode, which locks swiping and shows a bottom bar.
 * After a confirmation dialog, the bottom bar's mark and delete buttons act on whichever page is
 * current. The public update methods adjust the toolbar and bottom bar from outside, and
 * onBackPressed leaves edit mode before the screen can be left.
 */
package com.alrenix.finance.fragment.lianlian;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrenix.finance.R;
import com.alrenix.finance.base.FingerprintUnlockPage;
import com.alrenix.finance.widget.AccountViewPager;
import com.alrenix.finance.widget.LoadingDialog;
import com.brateria.android.common.widget.dialog.ConfirmDialog;
import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.interceptor.LoginInterceptor;
import com.obveren.core.base.BridgeActivity;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.interceptor.RouterInterceptor;
import com.torlenex.android.router.annotation.uri.RouterUri;

/**
 * 消息中心
 */
@RouterInterceptor(value = LoginInterceptor.class)
@RouterUri(value = "alrenix://to_message_center")
public class MsgCenterFragment extends FingerprintUnlockPage {

    private TabLayout tabLayout;
    private AccountViewPager viewPager;
    /**
     * Shared edit-mode flag. Only toggleEditMode flips it; updateEditButtons and updateMarkButton
     * do nothing while it is false, and onBackPressed consumes the press while it is true.
     */
    public boolean editMode = false;
    private MsgChildFragment messageListFragment;
    private MsgChildFragment2 legacyListFragment;

    public static MsgCenterFragment newInstance() {
        return new MsgCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused, so initViews runs once per fragment
        // instance even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.finance_frg_msg, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        setText(R.id.toolbar_title, "消息中心");
        setText(R.id.toolbar_right_txt, "编辑");
        // The edit button starts hidden; updateBottomBar(true) is what reveals it once a list has
        // messages.
        hideViews(R.id.toolbar_right_txt);
        setClickListeners(this, R.id.toolbar_back_btn, R.id.toolbar_right_txt, R.id.msgMark, R.id.msgDelete,
                R.id.msgMarkAll, R.id.msgDeleteAll);
        tabLayout = (TabLayout) findView(R.id.msgCenterTablayout);
        viewPager = (AccountViewPager) findView(R.id.msgCenterViewPager);
        // Swiping is allowed outside edit mode; toggleEditMode turns it off, so the current page
        // and therefore legacyPage() stay fixed while a selection is being edited.
        viewPager.setScrollable(true);
        viewPager.setAdapter(new MessagePagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The tabs are linked to the pager but kept hidden, so the two pages are reached only by
        // swiping.
        hideViews(tabLayout);
        // The pager adapter returns these instances for its two pages, so they must be assigned
        // before the pager first asks for an item.
        messageListFragment = MsgChildFragment.newInstance();
        legacyListFragment = MsgChildFragment2.newInstance();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset is exactly 0 only when the pager rests on a page; mid-swipe (for
                // example at offset 0.4) the edit button is disabled, so edit mode cannot start
                // between pages.
                findView(R.id.toolbar_right_txt).setEnabled(positionOffset == 0);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each bar button opens a confirmation dialog, and its action runs only on confirm,
        // against the page that is current at that moment.
        int id = view.getId();
        if (R.id.toolbar_back_btn == id) {
            getActivity().onBackPressed();
        } else if (R.id.toolbar_right_txt == id) {
            toggleEditMode();
        } else if (R.id.msgMark == id) {
            ConfirmDialog.show(getActivity(), "确定将选中的消息设为已读？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (legacyPage()) legacyListFragment.markSelectedRead(); else messageListFragment.markSelectedRead();
                    // The open dialog is reached through the static ConfirmDialog.dialog field,
                    // which is dismissed and then reset to null after each action.
                    ConfirmDialog.dialog.dismiss();
                    ConfirmDialog.dialog = null;
                }
            });
        } else if (R.id.msgDelete == id) {
            ConfirmDialog.show(getActivity(), "确定删除选中的消息？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (legacyPage()) legacyListFragment.deleteSelected(); else messageListFragment.deleteSelected();
                    ConfirmDialog.dialog.dismiss();
                    ConfirmDialog.dialog = null;
                }
            });
        } else if (R.id.msgMarkAll == id) {
            ConfirmDialog.show(getActivity(), "确定将全部消息设为已读？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (legacyPage()) legacyListFragment.markAllRead(); else messageListFragment.markAllRead();
                    ConfirmDialog.dialog.dismiss();
                    ConfirmDialog.dialog = null;
                }
            });
        } else if (R.id.msgDeleteAll == id) {
            ConfirmDialog.show(getActivity(), "确定删除全部消息？", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (legacyPage()) legacyListFragment.deleteAll(); else messageListFragment.deleteAll();
                    ConfirmDialog.dialog.dismiss();
                    ConfirmDialog.dialog = null;
                }
            });
        }
    }

    /**
     * The shared child fragment, then the legacy (hzcms) inbox, reached by swiping.
     */
    class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount fixes the positions at 0 and 1, so 0 gives the shared list and 1 gives the
            // legacy list.
            return position == 0 ? messageListFragment : legacyListFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /** Whether the page showing is the legacy inbox (the second page); edit actions go to the page showing. */
    private boolean legacyPage() {
        return viewPager.getCurrentItem() == 1;
    }

    /**
     * Flips edit mode and keeps the toolbar, bottom bar, pager scrolling and the showing page's
     * edit view in step; both branches end by refreshing that page's list adapter so rows redraw
     * for the new mode.
     */
    public void toggleEditMode() {
        if (editMode) {
            editMode = false;
            ((ImageView) findView(R.id.toolbar_back_btn)).setImageResource(R.drawable.base_toolbar_back);
            viewPager.setScrollable(true);
            hideViews(R.id.msgBottomView);
            setText(R.id.toolbar_right_txt, "编辑");
            // Leaving edit mode hides the page's own bottom view and empties its selection, so the
            // next edit session starts with nothing selected; the two page types name this set
            // differently.
            hideViews(legacyPage() ? legacyListFragment.bottomView : messageListFragment.bottomView);
            if (legacyPage()) legacyListFragment.selectedItems.clear(); else messageListFragment.selectedMessages.clear();
        } else {
            editMode = true;
            ((ImageView) findView(R.id.toolbar_back_btn)).setImageResource(R.drawable.base_toolbar_close_black);
            viewPager.setScrollable(false);
            setText(R.id.toolbar_right_txt, "完成");
            setText(R.id.msgMark, "标记已读");
            findView(R.id.msgMark).setEnabled(true);
            // Edit mode opens in the whole-list state, showing delete-all and mark-all and hiding
            // the per-selection pair that updateEditButtons can switch to later.
            hideViews(R.id.msgDelete, R.id.msgMark);
            showViews(R.id.msgBottomView, R.id.msgDeleteAll, R.id.msgMarkAll);
            showViews(legacyPage() ? legacyListFragment.bottomView : messageListFragment.bottomView);
        }
        (legacyPage() ? legacyListFragment.recyclerView : messageListFragment.recyclerView).getAdapter().notifyDataSetChanged();
    }

    /**
     * With checkAll true, the whole-list pair (delete all, mark all) is shown; with false, the
     * per-selection pair (delete, mark) is shown instead, and exactly one pair is visible at a
     * time.
     */
    public void updateEditButtons(boolean checkAll) {
        if (editMode) {
            if (checkAll) {
                showViews(R.id.msgDeleteAll, R.id.msgMarkAll);
                hideViews(R.id.msgDelete, R.id.msgMark);
            } else {
                showViews(R.id.msgDelete, R.id.msgMark);
                hideViews(R.id.msgDeleteAll, R.id.msgMarkAll);
            }
        }
    }

    /**
     * When the selection has no unread messages, the mark button reads "已读" and is disabled;
     * otherwise it reads "标记已读" and is enabled.
     */
    public void updateMarkButton(boolean hasUnread) {
        if (editMode) {
            if (hasUnread) {
                setText(R.id.msgMark, "标记已读");
                findView(R.id.msgMark).setEnabled(true);
            } else {
                setText(R.id.msgMark, "已读");
                findView(R.id.msgMark).setEnabled(false);
            }
        }
    }

    /**
     * A list with messages shows the edit button; an empty one hides both it and the bottom bar.
     */
    public void updateBottomBar(boolean hasMessages) {
        if (hasMessages) {
            showViews(R.id.toolbar_right_txt);
        } else {
            hideViews(R.id.toolbar_right_txt, R.id.msgBottomView);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the press was consumed by leaving edit mode; false lets
        // normal back handling proceed.
        if (editMode) {
            toggleEditMode();
            return true;
        }
        return false;
    }

    public static void start(Router router) {
        // Nothing is launched unless the router's context is an Activity.
        if (router.getContext() instanceof Activity) {
            final Activity act = (Activity) router.getContext();
            LoadingDialog dialog = new LoadingDialog(act);
            dialog.show();
            dialog.dismiss();
            FragmentHostActivity.launch(act, MsgCenterFragment.newInstance());
            // A BridgeActivity context is finished after the launch, so going back from the
            // message center does not return to it.
            if (act instanceof BridgeActivity) {
                act.finish();
            }
        }
    }
}

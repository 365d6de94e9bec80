/*
 * Styles a bottom tab bar from a list of TabStyle entries. The constructor first draws the list
 * cached under one key, then fetches the server list. If that list differs and has no null
 * entries, it replaces the in-memory list, is redrawn and is cached. loadTabIcons downloads each
 * style's normal and selected bitmaps on an io thread and sets them on the main thread. When all
 * icons are loaded it sets titles, text colors and icon sizes through updateTabIcon. Position i in
 * tabItems styles child i of tabContainer, and each child is a ViewGroup with an ImageView at
 * index 0 and a TextView at index 1.
 */
package com.alrenix.lawapp.module.trc.module.main.helper;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.lawapp.config.api.remote.ConfigApi;
import com.alrenix.lawapp.model.profile.TabConfig;
import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.RequestHelper;
import com.obveren.core.http.ServerResultCode;
import com.torlenex.android.common.util.DensityUtil;
import com.obveren.core.utils.LogUtils;
import com.obveren.core.utils.ValueUtils;
import com.obveren.core.utils.exception.ExceptionLogger;
import com.obveren.core.utils.image.ImageRequest;
import com.torlenex.android.common.util.AppInitializer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 处理底部tab加载的icon，以及icon更新
 */
public class TabBarHelper {

    /**
     * Each child is one tab: icon ImageView first, title TextView second.
     */
    private ViewGroup tabContainer;

    /**
     * Replaced wholesale when a differing server list arrives. Callbacks of an earlier load still
     * read this field, so they see the newer list.
     */
    private ArrayList<TabConfig.TabStyle> tabItems;

    public TabBarHelper(View tabContainer) {
        this.tabContainer = (ViewGroup) tabContainer;
        // The cached list is drawn before the network call, so the bar shows the last known styles
        // right away. loadTabIcons ignores a null or empty list.
        AppInitializer.load(new AppInitializer.Callback<ArrayList<TabConfig.TabStyle>>() {
            @Override
            public void onResult(ArrayList<TabConfig.TabStyle> tabStyleList) {
                tabItems = tabStyleList;
                loadTabIcons();

                //获取最新的服务器端tab的样式
                RequestHelper.subscribe2(ConfigApi.getTabBarModels(), new HttpCallback<ArrayList<TabConfig.TabStyle>>() {

                    @Override
                    public void onSuccess(ArrayList<TabConfig.TabStyle> currentTabItems) {
                        // A null or empty server list keeps the current styles and the cache
                        // untouched.
                        if (currentTabItems == null || currentTabItems.size() == 0) {
                            return;
                        }

                        if (!ValueUtils.isEqual(currentTabItems, tabItems)) {
                            // A list with a null entry is not drawn. It evicts the cached list,
                            // but the styles already in memory stay on screen.
                            if (currentTabItems.contains(null)) {
                                //含有空数据时清除缓存
                                AppInitializer.remove("NEW_FIX_FINANCE_TAB_BAR_MODEL");
                                return;
                            }

                            //保存到内存
                            tabItems = currentTabItems;

                            loadTabIcons();

                            // Saved after drawing, so the next construction starts from this list.
                            AppInitializer.save("NEW_FIX_FINANCE_TAB_BAR_MODEL", currentTabItems);

                        }
                    }

                    // Failures are ignored, and the cached styles remain.
                    @Override
                    public void onFailure(ServerResultCode resultCode, String msg) {

                    }
                });
            }
        }, "NEW_FIX_FINANCE_TAB_BAR_MODEL");
    }

    /**
     * Sizes the icon of tab index from its scale: a 26dp base times selectedScale when the tab
     * is selected, otherwise normalScale. At 3x density with scale 1.2 that is 78px * 1.2 = 93px.
     * Any failure, such as an out-of-range index, is only logged.
     */
    public void updateTabIcon(final int index) {
        try {
            //使用条件，一定要有值才可以更新
            ViewGroup container = (ViewGroup) tabContainer.getChildAt(index);
            if (tabContainer.getChildCount() == 0 || tabItems == null || tabItems.contains(null)) {
                return;
            }
            final ImageView tab = (ImageView) container.getChildAt(0);
            // The layout is requested only when the height actually changes, so repeated calls on
            // unchanged tabs cost nothing.
            int lastHeight = tab.getLayoutParams().height;
            TabConfig.TabStyle currentTabItem = tabItems.get(index);

            int height;
            if (container.isSelected()) {
                height = (int) (DensityUtil.dpToPx(26.0F) * currentTabItem.selectedScale);
            } else {
                height = (int) (DensityUtil.dpToPx(26.0F) * currentTabItem.normalScale);
            }

            if (lastHeight != height) {
                tab.getLayoutParams().height = height;
                tab.requestLayout();
            }
        } catch (Exception ex) {
            LogUtils.error(ex);
        }
    }

    private void loadTabIcons() {
        // Same null-entry rule as the constructor: a list with any null style is never drawn.
        if (tabItems == null || tabItems.contains(null) || tabItems.size() <= 0) {
            return;
        }


        try {
            // Maps each built drawable back to its style so the main-thread consumer can find the
            // tab position. Drawable does not override equals, so lookups go by identity. The map
            // is filled on the io thread and read on the main thread.
            final HashMap<StateListDrawable, TabConfig.TabStyle> tabByDrawable = new HashMap<>(4);
            // Styles are emitted in list order. subscribeOn moves the map step, including both
            // bitmap downloads per style, onto the io scheduler.
            Observable.fromIterable(tabItems)
                    .map(new Function<TabConfig.TabStyle, StateListDrawable>() {
                        @Override
                        public StateListDrawable apply(@NonNull TabConfig.TabStyle value) throws Exception {
                            StateListDrawable stateDrawable = new StateListDrawable();
                            Bitmap normalBmp = null;
                            Bitmap selectedBmp = null;
                            try {
                                normalBmp = ImageRequest.loadUrl(value.normalImageUrl).getBitmap();
                                selectedBmp = ImageRequest.loadUrl(value.selectedImageUrl).getBitmap();
                                // The selected state is added before the enabled one because
                                // StateListDrawable uses the first matching entry. A selected tab
                                // is also enabled, so the reverse order would always show the
                                // normal bitmap.
                                stateDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(selectedBmp));
                                stateDrawable.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(normalBmp));
                                tabByDrawable.put(stateDrawable, value);
                                return stateDrawable;
                            } catch (Exception ex) {
                                // An error here ends the whole stream. Later tabs get no icon, and
                                // the completion action that sets titles and colors does not run.
                                throw Exceptions.propagate(ex);
                            }
                        }
                    })

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<StateListDrawable>() {
                        @Override
                        public void accept(@NonNull StateListDrawable stateListDrawable) throws Exception {
                            try {
                                // The lookup uses the current tabItems. If that list was replaced
                                // during loading and holds no equal style, indexOf gives -1 and
                                // the drawable is dropped.
                                int index = tabItems.indexOf(tabByDrawable.get(stateListDrawable));
                                if (index >= 0) {
                                    ViewGroup container = (ViewGroup) tabContainer.getChildAt(index);
                                    ImageView icon = (ImageView) container.getChildAt(0);
                                    icon.setImageDrawable(stateListDrawable);
                                }
                            } catch (Exception ex) {
                                LogUtils.error(ex);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Stream errors are swallowed without logging.
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            // Runs only after every icon loaded, and styles only the first three
                            // positions, 0 to 2 as in TabIndex. Any exception logs and stops the
                            // loop, such as too few styles or children or a color string
                            // Color.parseColor rejects. For example, with two styles, index 2
                            // throws and tabs 0 and 1 stay styled.
                            for (int index = 0; index < 3; index++) {
                                try {
                                    TabConfig.TabStyle value = tabItems.get(index);
                                    ViewGroup container = (ViewGroup) tabContainer.getChildAt(index);
                                    updateTabIcon(index);
                                    TextView textView = (TextView) container.getChildAt(1);
                                    textView.setText(value.title);
                                    // Selected color comes first for the same first-match rule as
                                    // the icon drawable.
                                    textView.setTextColor(new ColorStateList(
                                            new int[][]{
                                                    new int[]{android.R.attr.state_selected},
                                                    new int[]{android.R.attr.state_enabled}
                                            },
                                            new int[]{
                                                    Color.parseColor(value.selectedColor),
                                                    Color.parseColor(value.normalColor)
                                            }
                                    ));
                                } catch (Exception ex) {
                                    LogUtils.error(ex);
                                    break;
                                }
                            }
                        }
                    });
        } catch (Throwable ignored) {
            // Catches failures while building the chain itself. Errors inside the stream go to the
            // empty error consumer instead.
            ExceptionLogger.log(ignored);
        }
    }
}

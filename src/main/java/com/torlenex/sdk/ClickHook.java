/*
 * Automatically reports in-app clicks by instrumenting an activity's view tree. hookPerformClick
 * waits until the decor view is attached, then swaps the attach-info handler for one that reacts
 * each time a posted PerformClick message is dispatched. On each such message it first walks the
 * visible tree through hookOnClickListeners and wrapClickListeners, replacing click listeners with
 * wrappers that run the original and then pass the clicked view to EventTracker with the current
 * app and page session ids from DcpManager. Because the walk runs before the original handler
 * dispatches the message, the listener of the click being delivered is already wrapped.
 */
package com.torlenex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ClickHook {
    /**
     * Bound to the main looper, so the polling runnable, and the replacement handler built inside
     * it, run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void hookPerformClick(final Activity activity) {

        // The first attempt runs 10 ms after the call.
        mainHandler.postDelayed(new Runnable() {
            @Override
            @SuppressLint("HandlerLeak")
            public void run() {
                final Handler handler;
                try {
                    Field field_mAttachInfo = View.class.getDeclaredField("mAttachInfo");
                    field_mAttachInfo.setAccessible(true);
                    // Reads the decor view's mAttachInfo through reflection; while it is null the
                    // runnable reschedules itself every 10 ms instead of giving up.
                    Object objAttachInfo = field_mAttachInfo.get(activity.getWindow().getDecorView());
                    if (objAttachInfo == null) {//下一帧绘制的时候会执行到，这时组件树才会生成好
                        mainHandler.postDelayed(this, 10);
                        return;
                    }
                    Class<?> clsAttachInfo = Class.forName("android.view.View$AttachInfo");
                    Field field_mHandler = clsAttachInfo.getDeclaredField("mHandler");
                    field_mHandler.setAccessible(true);
                    // Keeps the current handler so every message can still be passed on; calling
                    // hookPerformClick again wraps whatever handler is installed at that moment,
                    // adding another layer.
                    handler = (Handler) field_mHandler.get(objAttachInfo);

                    // Created with no explicit looper inside run, which executes on the main
                    // thread, so the replacement uses the main looper just like the handler it
                    // replaces.
                    field_mHandler.set(objAttachInfo, new Handler() {

                        @Override
                        public void dispatchMessage(Message msg) {
                            try {
                                // Only messages whose callback is the framework's PerformClick
                                // runnable trigger the tree walk; every other message goes
                                // straight to the saved handler.
                                if (msg.getCallback() != null && "android.view.View$PerformClick".equals(msg.getCallback().getClass().getName())) {
                                    hookOnClickListeners(activity);
                                }
                                // Delegating after the walk means the saved handler runs the click
                                // with listeners already wrapped.
                                handler.dispatchMessage(msg);
                            }catch (Exception e){
                                // An exception from the walk or from the delegated dispatch is
                                // shown as a toast carrying the stack trace instead of propagating
                                // out of dispatch.
                                Toast.makeText(activity, Log.getStackTraceString(e),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public String getMessageName(Message message) {
                            return handler.getMessageName(message);
                        }

                    });

                } catch (NoSuchFieldException e) {
                    // Reflection failures are only printed and leave the handler unreplaced;
                    // runtime exceptions other than NullPointerException propagate out of run.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, 10);

    }

    @RequiresApi(api = 15)
    private static void hookOnClickListeners(Activity activity) {
        try {
            Class<?> clsView = View.class;
            Field field_mListenerInfo = clsView.getDeclaredField("mListenerInfo");
            field_mListenerInfo.setAccessible(true);

            Class<?> clsListenerInfo = Class.forName("android.view.View$ListenerInfo");
            Field field_mOnClickListener = clsListenerInfo.getField("mOnClickListener");
            field_mOnClickListener.setAccessible(true);
            if (activity != null) {
                wrapClickListeners(field_mListenerInfo, field_mOnClickListener, activity.getWindow().getDecorView());
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用ClickListener包装原本的OnClickListener，点击时上报点击事件，并递归处理子View
     */
    private static void wrapClickListeners(Field field_mListenerInfo, Field field_mOnClickListener, View view) {

        try {
            // hasOnClickListeners needs API 15 and ensures a listener is set, so the cast and
            // getClass below are not reached for a view without one.
            if (view.isClickable() && view.getVisibility() == View.VISIBLE && view.hasOnClickListeners()) {
                final Class<?> clsOnClickListener = ClickListener.class;
                Object objListenerInfo = field_mListenerInfo.get(view);
                final View.OnClickListener onClickListener = (View.OnClickListener) field_mOnClickListener.get(objListenerInfo);
                // Listeners that are already ClickListener instances are skipped, so the walk
                // repeated on every click never wraps a listener twice.
                if (!clsOnClickListener.isAssignableFrom(onClickListener.getClass())) {
                    //wrap原本的ClickListener
                    ClickListener wrapped = new ClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The original listener runs first; if it throws, the tracking call
                            // below is skipped.
                            onClickListener.onClick(view);
                            EventTracker.trackClick(DcpManager.getInstance().getAppSessionId(), DcpManager.getInstance().getPageSessionId(), view);
                        }
                    };
                    field_mOnClickListener.set(objListenerInfo, wrapped);
                }

            }
            // Children are visited only inside visible groups with non-zero area, so a group of
            // width 0 keeps its whole subtree unwrapped; each recursive call has its own catch, so
            // a failing child does not stop its siblings.
            if ((view instanceof ViewGroup) && (view.getVisibility() == View.VISIBLE) && (view.getWidth() * view.getHeight() != 0)) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = viewGroup.getChildAt(i);
                    wrapClickListeners(field_mListenerInfo, field_mOnClickListener, childAt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

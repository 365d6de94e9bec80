/*
 * Spreads login and logout changes to listeners in this process directly, and to other processes
 * of the same package through a broadcast that needs a package-specific permission. init must run
 * first, because it stores the Application that every broadcast call uses and registers the
 * receiver. broadcast notifies local listeners and then sends the intent, and the receiver skips
 * intents carrying this process's pid. Listeners live in one static list that is guarded by
 * synchronizing on it.
 */
package com.torlenex.android.common.loginstatus;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 登录与登出状态工具
 *
 * 在application创建时，调用init
 *
 * 在登录、登出时，调用broadcast
 *
 * 监听，使用addListener、removeListener
 *
 */
public class LoginStatus {
    private static final String statusKey = "status";
    private static final String actionPrefix = "login_status_changed:";
    private static final String extraKey = "extra";
    private static final String pidKey = "pid";

    /**
     * Set only by init, so calling broadcast before init notifies local listeners and then throws
     * a NullPointerException when building the action name.
     */
    private static Application app;

    // 监听器列表
    private static List<LoginStatusListener> listeners = new LinkedList<>();

    private static String actionName(){
        // 不同的applicationId有不同的action
        return actionPrefix + app.getPackageName();
    }

    // 只有同签名的应用（本应用的其他进程）能收发，见 AndroidManifest 中的 signature 权限
    private static String permissionName(){
        return app.getPackageName() + ".permission.LOGIN_STATUS";
    }

    public interface LoginStatusListener{
        /** 接受到变化通知 */
        void onChanged(boolean loginStatus, Serializable extra);
    }

    /**
     * application执行oncreate的时候必须调用这个
     */
    public static void init(Application app){
        LoginStatus.app = app;
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 本进程发的已直接通知过，这里只处理别的进程发的
                if(intent.getIntExtra(pidKey, 0) != Process.myPid()) {
                    notifyListeners(intent.getBooleanExtra(statusKey, false),
                            intent.hasExtra(extraKey) ? intent.getSerializableExtra(extraKey) : null);
                }
            };
        };
        IntentFilter filter = new IntentFilter(actionName());
        app.registerReceiver(receiver, filter, permissionName(), null);
    }

    private static void notifyListeners(boolean status, Serializable extra){
        List<LoginStatusListener> snapshot;
        synchronized (listeners) {
            // Copying under the lock lets listeners add or remove themselves inside onChanged, and
            // keeps the lock free while callbacks run.
            snapshot = new LinkedList<>(listeners);
        }
        for(LoginStatusListener listener : snapshot){
            try {
                listener.onChanged(status, extra);
            } catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    /**
     * 登出与登录时，调用这个
     * @param loginStatus true为已登陆，false为已登出
     * @param extra 可附带其他数据, 也可是null
     */
    public static void broadcast(boolean loginStatus, @Nullable Serializable extra){
        // 本进程的
        notifyListeners(loginStatus, extra);
        // 发给别的进程的
        Intent action = new Intent(actionName());
        action.putExtra(statusKey, loginStatus);
        // Carries the sender's pid so the receiver in this process can skip listeners that were
        // already notified above.
        action.putExtra(pidKey, Process.myPid());
        action.putExtra(extraKey, extra);
        app.sendBroadcast(action, permissionName());
    }

    /**
     *
     * @param loginStatus true为已登陆，false为已登出
     */
    public static void broadcastStatus(boolean loginStatus){
        broadcast(loginStatus, null);
    }

    /**
     * @param listener 变化时执行 listener
     */
    public static void addListener(LoginStatusListener listener){
        synchronized (listeners) {
            // Duplicates are kept, so a listener added twice is notified twice, and a single
            // remove drops only its first occurrence.
            listeners.add(listener);
        }
    }

    public static void removeListener(LoginStatusListener listener){
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}

package com.alrenix.crm;

import android.content.Context;

import com.alrenix.crm.prefs.CrmConfig;
import com.torlenex.android.common.util.AppHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.xiaoneng.uiapi.Ntalker;

/**
 * The online customer-service chat (Xiaoneng Ntalker): opens a chat, keeps the count of unread
 * chat messages for badges, and reports chat tracking events.
 */
public class ChatHelper {

    public interface ChatUnreadListener {
        void onUnreadCountChanged(int unreadCount);
    }

    /**
     * All access goes through synchronized(listeners).
     */
    private static final List<ChatUnreadListener> listeners = new ArrayList<>();
    private static int unreadCount;

    static {
        // Registered once, when the class is first used, so unread counts only arrive after
        // something has touched ChatHelper.
        Ntalker.getBaseInstance().setOnUnreadmsgListener(new Ntalker.OnUnreadmsgListener() {
            @Override
            public void onUnReadMsg(String settingId, String userName, String content, int count) {
                setUnreadCount(count);
            }
        });
    }

    /**
     * Opens the chat the page describes: "settingid" (the chat group), optional "groupName", any
     * other keys go with the chat as its parameters. The chat's messages are read then.
     */
    public static void openChatFromJson(JSONObject params) throws JSONException {
        // getString throws JSONException when settingid is missing, and no chat is opened.
        String settingId = params.getString("settingid");
        String groupName = params.optString("groupName", "");
        // A LinkedHashMap keeps the parameters in the order they were put.
        Map<String, String> extra = new LinkedHashMap<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"settingid".equals(key) && !"groupName".equals(key)) {
                // Every other value is taken as a string, since getString converts numbers and
                // booleans to text.
                extra.put(key, params.getString(key));
            }
        }
        startChat(settingId, groupName, extra);
    }

    /**
     * Opens the chat of a page's "online service" button: eventId is the chat group (settingid)
     * the visit is reported to, category its name, label the user's membership code.
     */
    public static void trackEvent(String category, String eventId, String label) {
        // The visit is reported before the chat opens, using the same eventId as the chat group.
        Ntalker.getBaseInstance().startAction(category, eventId, label);
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("label", label);
        startChat(eventId, category, extra);
    }

    private static void startChat(String settingId, String groupName, Map<String, String> extra) {
        // The uid is added only when one is stored. It overwrites any "uid" key the page sent.
        if (CrmConfig.getUid() != null) {
            extra.put("uid", CrmConfig.getUid());
        }
        // A current activity is preferred, and the application context is the fallback when there
        // is none.
        Context context = AppHolder.getCurrentActivity() != null ? AppHolder.getCurrentActivity() : AppHolder.getApp();
        // A return of 0 is taken as success, and only then are the messages counted as read.
        if (Ntalker.getBaseInstance().startChat(context, settingId, groupName, extra) == 0) {
            setUnreadCount(0);
        }
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    public static void addUnreadListener(ChatUnreadListener listener) {
        synchronized (listeners) {
            // Adding the same listener twice has no effect.
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    public static void removeUnreadListener(ChatUnreadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners are called on the thread that changed the count. They run from a copy, so one may
     * remove itself during the call.
     */
    private static void setUnreadCount(int count) {
        unreadCount = count;
        List<ChatUnreadListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (ChatUnreadListener listener : copy) {
            listener.onUnreadCountChanged(count);
        }
    }
}

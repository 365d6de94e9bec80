// Stand-in for the Xiaoneng (Ntalker) customer-service SDK's cn.xiaoneng.uiapi.Ntalker. The real
// SDK logs the user in to Xiaoneng's chat servers, which can't be had; this one keeps the user who
// logged in last and answers 0 (success). Chats opened (startChat) and page visits reported
// (startAction) are kept the same way: with no chat server, no chat screen opens and no unread
// messages arrive.
package cn.xiaoneng.uiapi;

public class Ntalker {
    private static final Ntalker baseInstance = new Ntalker();
    private String userId;
    private String userName;
    private int userLevel;

    private String chatSettingId;
    private java.util.Map<String, String> chatParams;
    private final java.util.List<String[]> actions = new java.util.ArrayList<>();
    private OnUnreadmsgListener unreadmsgListener;

    public interface OnUnreadmsgListener {
        void onUnReadMsg(String settingId, String userName, String content, int unreadCount);
    }

    public static Ntalker getBaseInstance() {
        return baseInstance;
    }

    public synchronized int login(String userId, String userName, int userLevel) {
        this.userId = userId;
        this.userName = userName;
        this.userLevel = userLevel;
        return 0;
    }

    /** Opens the chat of settingId; 0 on success, a non-zero code when settingId is empty. */
    public synchronized int startChat(android.content.Context context, String settingId, String groupName, java.util.Map<String, String> params) {
        if (settingId == null || settingId.isEmpty()) return 1;
        chatSettingId = settingId;
        chatParams = params;
        return 0;
    }

    /** The settingId of the chat opened last, or null. */
    public synchronized String getChatSettingId() {
        return chatSettingId;
    }

    public synchronized int startAction(String actionName, String url, String ref) {
        actions.add(new String[]{actionName, url, ref});
        return 0;
    }

    public void setOnUnreadmsgListener(OnUnreadmsgListener listener) {
        unreadmsgListener = listener;
    }
}

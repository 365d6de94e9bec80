// Stand-in for the Xiaoneng (Ntalker) customer-service SDK's cn.xiaoneng.uiapi.Ntalker. The real
// SDK logs the user in to Xiaoneng's chat servers, which can't be had; this one keeps the user who
// logged in last and answers 0 (success).
package cn.xiaoneng.uiapi;

public class Ntalker {
    private static final Ntalker baseInstance = new Ntalker();
    private String userId;
    private String userName;
    private int userLevel;

    public static Ntalker getBaseInstance() {
        return baseInstance;
    }

    public synchronized int login(String userId, String userName, int userLevel) {
        this.userId = userId;
        this.userName = userName;
        this.userLevel = userLevel;
        return 0;
    }
}

package com.obveren.base.utils;

/**
 * 统计Key
 */

public class TrackingKeys {

    /**
     * 基础事件
     */
    public static final String firstInstall = "First_Install";//首次安装
    /**
     * These values are event key strings. Changing one starts a new event series rather than
     * continuing the old one.
     */
    public static final String loginCount = "Login_count";    //累计登录次数
    public static final String registerCount = "Register_count";//累计注册次数
    public static final String tenderCount = "Tender_count";   //累计投标次数

    public static final String cardBinding = "Card_binding";   //绑定银行卡

    public static final String myInvest="User_myInvest";//个人中心_投资

//    我的金融
    public static final String crashFlowing="User_CrashFlowing";//流水

    public static final String earns="User_earns";//理财金额

// 设备占比 个人中心_设备占比
    public static final String equ="User_Equ";//设备占比

//    签到任务(个人中心)  任务中心
    public static final String tasks="User_tasks";//签到任务

    public static final String myInviteFriend="User_myInviteFriend";//邀请好友
    public static final String myTb="User_myTB";//兑换糖币
    public static final String myInvestCalculate="User_myinvestCalcute";//我的投资:金额统计
    public static final String myMessage="User_myMessage";//我的消息



}

/*
 * Event key strings kept as public compile-time constants, so each caller gets the literal text
 * inlined rather than the constant's name.
 */
package com.alrenix.finance.c;

public class TrackingEvents {
    public static final String CARD_BINDING = "Card_binding";
    public static final String LOGIN_COUNT = "Login_count";
    public static final String REGISTER_COUNT = "Register_count";
    public static final String TENDER_COUNT = "Tender_count";

    /**
     * From here the literals mostly use a "User_" prefix, and the last four drop underscores in
     * favour of camel case.
     */
    public static final String FIRST_INSTALL = "First_Install";
    public static final String CRASH_FLOWING = "User_CrashFlowing";
    public static final String MY_INVEST = "User_myInvest";
    /**
     * The literal's spelling differs from the constant name; editing it changes the value every
     * caller passes.
     */
    public static final String MY_INVEST_CALCULATE = "User_myinvestCalcute";
    public static final String MY_INVITE_FRIEND = "User_myInviteFriend";
    public static final String MY_MESSAGE = "User_myMessage";
    public static final String MY_TB = "User_myTB";
    public static final String EQU = "User_Equ";
    public static final String EARNS = "User_earns";
    public static final String TASKS = "User_tasks";
    public static final String LIAN_LIAN_PAY_RESULT = "lianLianPayResultData";
    public static final String BJCG_PAY_RESULT = "BjcgPayResultData";
    public static final String LL_RECORD_COUPON = "LLRecordCouponForUser";
    public static final String BJCG_RECORD_COUPON = "BjcgRecordCouponForUser";
}

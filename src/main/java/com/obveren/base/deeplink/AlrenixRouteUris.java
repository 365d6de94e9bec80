package com.obveren.base.deeplink;

/**
 * Route URIs on the "alrenix" scheme. The values are hard-coded literals, so changing SCHEME does
 * not change any of them.
 */
public class AlrenixRouteUris {

    //--------------------------------------------共用--------------------------------------------//

    // 意见反馈
    public static final String BBS_FEEDBACK = "alrenix://bbs_feedback";

    // 服务器切换
    public static final String CHECK_SERVER = "alrenix://checkServer";
    //--------------------------------------------课题--------------------------------------------//

    // 智能客服
    public static final String CUSTOMER_SERVICE = "alrenix://to_customer_service";

    // 自动投标计划
    public static final String AUTOMATIC_BIDDING = "alrenix://to_automaticBidding";

    // 投资计算器
    public static final String CALCULATOR = "alrenix://to_caculator";

    // 消息中心
    public static final String MESSAGE_CENTER = "alrenix://to_message_center";

    public static final String T_COIN = "alrenix://to_t_coin";

    // 好友邀请
    public static final String INVITE = "alrenix://to_invite";

    // -------------------------------------------- 存管提供的功能 --------------------------------------------//

    // 实名认证
    public static final String BJCG_REAL_NAME_AUTH = "alrenix://to_bjcg_realNameAuth";

    // 存管充值
    public static final String BJCG_RECHARGER = "alrenix://to_bjcg_recharger";

    // 存管提现
    public static final String BJCG_WITHDRAWALS = "alrenix://to_bjcg_withdrawals";

    // 存管交易密码设置
    public static final String BJCG_SET_PAY_PASSWORD = "alrenix://to_bjcg_setPayPassword";

    // 在途账户-投资计划详情
    public static final String BJCG_INVEST_RECORD_PLAN_DETAIL = "alrenix://to_bjcg_investRecord_plan_detail";

    // 在途账户-债权转让计划详情
    public static final String BJCG_CREDITOR_TRANSFER_PLAN_DETAIL = "alrenix://to_bjcg_creditorTransfer_plan_detail";

    // 债权转让提交页
    public static final String BJCG_TRANSFER_SUBMIT_PAGE = "alrenix://bjcgTansferSubmitPage";

    /**
     * Shares the to_bjcg_ prefix of this block. Its suffix is camel case while BJCG_INVEST_DETAIL
     * uses snake case, so neither form can be assumed for a new entry.
     */
    public static final String BJCG_VERIFY_INFO = "alrenix://to_bjcg_verifyInfo";

    //绑定银行卡
    public static final String BJCG_BIND_BANK_CARD = "alrenix://to_bjcg_BindBankCard";


    //-------------------------------------------------用户----------------------------------------//

    // 登录
    public static final String LOGIN = "alrenix://to_login";

    // 登录获取结果
    public static final String LOGIN_FOR_RESULT = "alrenix://to_login_for_result";

    // 注册
    public static final String REGISTER = "alrenix://to_register";


    // -------------------------------------------- 首页 --------------------------------------------//

    //公告首页
    public static final String PUBLIC_ANNOUNCEMENT = "alrenix://to_public_announcement";


    // 本地设置登录密码
    public static final String SET_LOGIN_PASSWORD = "alrenix://to_setLoginPassword";

    // 本地修改登录密码
    public static final String CHANGE_LOGIN_PASSWORD = "alrenix://to_changeLoginPassword";

    // 投资记录
    public static final String INVEST_RECORD = "alrenix://to_investRecord";

    // 资金流水
    public static final String CASH_FLOW = "alrenix://to_cashFlow";

    // 我的收益
    public static final String MY_INCOME = "alrenix://to_myIncome";

    /**
     * None of the constants here are built from this field. It has to be kept in step with the
     * literal "alrenix" prefix by hand.
     */
    public static final String SCHEME = "alrenix";

    // 最近充值
    public static final String RECENT_PAYMENT = "alrenix://to_recentPayment";

    // 债权转让列表页
    public static final String CREDITOR_TRANSFER = "alrenix://to_creditorTransfer";

    // 我的优惠券
    public static final String MY_COUPONS = "alrenix://to_myCouponds";

    // ===================================================/
    // 财务账户 : 客服
    // ===================================================/
    public static final String FINANCE_ACCOUNT_CUSTOMER_SERVICE = "alrenix://to_financeAccount_customerService";

    // ===================================================/
    // 财务账户 : 常见问题
    // ===================================================/
    public static final String FINANCE_ACCOUNT_COMMON_PROBLEM = "alrenix://to_financeAccount_commonProblem";

    // ===================================================/
    // 顶级合伙人h5
    // ===================================================/
    public static final String SUPER_PARTNER = "alrenix://to_superPartner";


    /**
     * One of the hosts without the to_ prefix, like aboutFinance and passwordManager below; adding
     * to_ would give a different string.
     */
    public static final String FINANCE_SETTING = "alrenix://financeSetting";

    // ===================================================/
    // 了解财务账户
    // ===================================================/
    public static final String ABOUT_FINANCE = "alrenix://aboutFinance";

    // ===================================================/
    // 存管账户银行卡详情
    // ===================================================/
    public static final String BJCG_BANK_CARD_INFO = "alrenix://to_bjcg_BankCardInfo";

    // ===================================================/
    // 密码管理页面
    // ===================================================/
    public static final String PASSWORD_MANAGER = "alrenix://passwordManager";

    // 存管新版本投资详情页
    public static final String BJCG_INVEST_DETAIL = "alrenix://to_bjcg_invest_detail";

    // 去续投页面的路由
    public static final String BJCG_CONTINUE_PAY = "alrenix://toBjcgContinuePay";

    // 返回到指定页面的路由
    public static final String RETURN_TO_SPECIFIED_PAGE = "alrenix://returnToSpecifiedPage";

    // 返回到异常页的路由
    public static final String RETURN_TO_EXCEPTION_PAGE = "alrenix://returnToExceptionPage";

    // 去首投页面的路由
    public static final String BJCG_FIRST_PAY = "alrenix://toBjcgFirstPay";

    // ===================================================
    // 风险评估问答
    // ===================================================
    public static final String FINANCE_ACCOUNT_RISK_ASSESSMENT = "alrenix://to_financeAccount_riskAssessment";

    /**
     * 指纹解锁
     */
    public static final String FINGERPRINT_UNLOCK_PAGE = "alrenix://fingerprintUnlockPage";

    /**
     * 指纹锁设置
     */
    public static final String FINGERPRINT_LOCK_SETTING = "alrenix://fingerprintLockSetting";

    /**
     * 授权页
     */
    public static final String AUTH_PAGE = "alrenix://to_authpage";


    /**
     *  实名认证
     */
    public static final String XACG_REAL_NAME_AUTH = "alrenix://to_xacg_realNameAuth";

    /**
     *充值
     */
    public static final String XACG_RECHARGER = "alrenix://to_xacg_recharger";

    /**
     *提现
     */
    public static final String XACG_WITHDRAWALS = "alrenix://to_xacg_withdrawals";

    /**
     *业务状态说明
     */
    public static final String XACG_BUSINESS_STATUS = "alrenix://to_xacg_business_status";

    /**
     * 跳转金融渠道
     */
    public static final String FINANCE_CHANNEL="alrenix://to_finance_channel";

    // 首页
    public static final String HOME = "alrenix://to_home";

    // 我的
    public static final String MINE = "alrenix://to_mine";

    // 退出登录
    public static final String LOGOUT = "alrenix://logout";

    // 项目首页
    public static final String INVEST = "alrenix://to_invest";

    // =====================================项目=====================================//
    // 投资列表
    public static final String INVEST_LIST = "alrenix://to_invest_list";

    // 投资详情
    public static final String INVEST_DETAIL = "alrenix://to_invest_detail";

    // 零星投标
    public static final String TENDER_ZERO = "alrenix://to_tenderZero";

    // 重复零星投标
    public static final String RE_TENDER_ZERO = "alrenix://to_reTenderZero";

    // =====================================用户=====================================//
    // 用户首页
    public static final String USER = "alrenix://to_user";
    // 我的账户
    public static final String ACCOUNT_MANAGER = "alrenix://to_account_manager";
    // 添加银行卡
    public static final String LIANLIAN_ACCOUNT_AUTH_SELECT_BANK_CARD = "alrenix://to_lianlian_account_authentication_select_bankCard";
    // 个人资料
    public static final String USER_INFO = "alrenix://to_user_info";


    // 设置交易密码
    public static final String SET_TRADE_PASSWORD = "alrenix://to_set_trade_password";

    // 自动投标计划
    public static final String AUTOPAY = "alrenix://to_autopay";

    // =====================================财务=====================================//
    // 提现
    public static final String WITHDRAWALS = "alrenix://to_withdrawals";

    // 充值
    public static final String RECHARGE = "alrenix://to_recharge";

    // 绑定银行卡
    public static final String BANK_CARD = "alrenix://to_bank_card";

    // 我的收益
    public static final String MY_INCOME_ALT = "alrenix://to_myIncome";

    // 分享页面
    public static final String SHARE = "alrenix://to_share";

    //意见反馈
    public static final String FEEDBACK = "alrenix://to_feedback";


    // -------------------------------------------- 资金流水 --------------------------------------------//

    // 资金流水
    public static final String FUNDS_FLOW = "alrenix://to_funds_flow";

    public static final String EQU = "alrenix://to_equ";

    // ===================================================/
    // 我的卡券
    // ===================================================/
    public static final String MY_CARD_COUPONS = "alrenix://to_myCardCoupons";

    // ===================================================/
    // 签到
    // ===================================================/
    public static final String SIGN_IN = "alrenix://to_sign_in";
}

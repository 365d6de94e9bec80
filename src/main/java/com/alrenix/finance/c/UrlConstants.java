/*
 * A table of endpoint and page URLs held as static strings, some written as full literals and
 * others built by joining a host root and a path. Every value except CONTENT_WEB_URL and the VIP
 * group is a compile-time constant, so callers get the text inlined when they compile.
 * VIP_BASE_URL alone is looked up through DevConfig when the class initializes, and the two VIP
 * page URLs are derived from it.
 */
package com.alrenix.finance.c;

import com.torlenex.android.common.preferences.DevConfig;

public class UrlConstants {

    public static final String ACCOUNT_PROTOCOL_URL = "https://jrcg.finance.example/app/protocol/account";
    public static final String LEND_PRIVACY_URL = "https://passport.finance.example/static/lend_privacy";
    public static final String RECHARGE_URL = "https://h5.finance.example/trade/recharge";//充值
    public static final String WITHDRAW_URL = "https://h5.finance.example/trade/withdraw";//提现
    //实名认证
    public static final String REALNAME_URL = "https://jrwx.finance.example/security/realname/authorize";
    //设置交易密码 /security/password/set/firstSet
    public static final String PASSWORD_SET_URL = "https://jrwx.finance.example/security/password/set/firstSet";
    //修改交易密码/security/password/modify
    public static final String PASSWORD_MODIFY_URL = "https://jrwx.finance.example/security/password/modify";
    //重置交易密码 /security/password/set/reset
    public static final String PASSWORD_RESET_URL = "https://jrwx.finance.example/security/password/set/reset";

    //注册
    public static final String REGISTER_URL = "https://sale.finance.example/newUser/register_h5";
    //邀请奖励
    public static final String INVITATION_AWARD_URL = "https://sale.finance.example/promotion/invitation_award_state_h5";
    //我的优惠券
    public static final String COUPON_BIZ_URL = "https://jri.finance.example/proxy/coupon/biz/";

    /**
     * Ends with a slash, like the other proxy bases, so a relative path can be appended directly.
     */
    public static final String MEMBER_BIZ_URL = "https://jr.finance.example/proxy/member/biz/";
    //帮助中心
    public static final String HELP_CENTER_H5_URL = "https://jrhelp.finance.example/helpCenter/help_center_h5#id=3368F2B125F94F5780AAC18D0DBC540A";
    //服务协议
    public static final String PLAN_MODEL_URL = "https://jrcg.finance.example/app/protocol/model/plan";
    //银行限额
    public static final String BANK_LIMIT_URL = "https://zjcg.finance.example/app/bank/limit";
    //银行卡列表
    public static final String BANK_LIST_URL = "https://zjcg.finance.example/app/bank/list";
    //用户出借协议
    public static final String PURCHASE_URL = "https://jrcg.finance.example/app/protocol/purchase";
    public static final String ZERO_BUY_CHANNEL_URL = "https://m.portal.example/zeroBuyChannel";

    //fund后缀
    public static final String FUND_URL = "https://jrcg.finance.example/proxy/fund/";

    //极验证的初始化和前置验证
    public static final String GEETEST_INIT_URL = "https://jrcg.finance.example/proxy/bjcg/geetest/init/OrderPay/android";
    public static final String GEETEST_VALIDATE_URL = "https://jrcg.finance.example/proxy/bjcg/geetest/validateApp/OrderPay/android";

    /**
     * Same recharge and withdraw paths as RECHARGE_URL and WITHDRAW_URL, but on the portal host.
     */
    public static final String TRC_RECHARGE_URL = "https://h5.portal.example/trade/recharge";
    public static final String TRC_WITHDRAW_URL = "https://h5.portal.example/trade/withdraw";


    /**
     * Host roots end in a slash, and the derived constants below append paths without a leading
     * one; for example, JRM_URL plus "clientInterface.do" yields the jrm host root followed
     * directly by that name.
     */
    public static final String JRM_URL = "https://jrm.finance.example/";
    public static final String WEBSITE_URL = "https://www.finance.example/";
    public static final String JRI_URL = "https://jri.finance.example/";
    public static final String ZJCG_URL = "https://zjcg.finance.example/";


    public static final String CLIENT_INTERFACE_URL = JRM_URL + "clientInterface.do";


    public static final String JRCG_URL = "https://jrcg.finance.example/";

    /**
     * Builds the same string as BJCG_PROXY_URL below, and CAPITAL_URL and CAPITAL_PROXY_URL are
     * likewise identical.
     */
    public static final String BJCG_BASE_URL = JRCG_URL + "proxy/bjcg/";


    public static final String TXCMS_URL = JRI_URL + "proxy/txcms/";

    public static final String CAPITAL_URL = JRCG_URL + "proxy/capital/";

    public static final String TYF_URL = JRCG_URL + "proxy/tyf/";

    public static final String CAPITAL_PROXY_URL = JRCG_URL + "proxy/capital/";

    public static final String BJCG_PROXY_URL = JRCG_URL + "proxy/bjcg/";

    public static final String SANBIAO_URL = JRCG_URL + "app/product/sanbiao/";

    public static final String ACTIVE_WEB_URL = "https://jr.finance.example/proxy/activeweb/";

    /**
     * Not final, so it can be reassigned at run time and is not inlined. Every read sees the
     * current value, and the first read triggers class initialization, including the DevConfig
     * lookup.
     */
    public static String CONTENT_WEB_URL = "https://jrhelp.finance.example/proxy/contentweb/";

    public static final String HELP_CENTER_URL = "https://jrhelp.finance.example/app/helpCenter/index/0337676631ED455588C68292EA0F5CB4";

    public static final String DYNAMIC_LIST_URL = "https://jrhelp.finance.example/app/dynamic/list";
    /**
     * The detail bases end with a slash while the list URLs do not, so a further segment can
     * follow a detail base directly.
     */
    public static final String DYNAMIC_DETAIL_URL = "https://jrhelp.finance.example/app/dynamic/detail/";
    public static final String NEWS_LIST_URL = "https://jrhelp.finance.example/app/news/30/list";
    public static final String NEWS_DETAIL_URL = "https://jrhelp.finance.example/app/news/30/detail/";
    /**
     * Already carries a query string, so any added parameter needs a leading ampersand.
     */
    public static final String FORUM_URL = "https://bbs.portal.example/forum.php?mod=forumdisplay&fid=48";
    public static final String DISCLOSURE_URL = "http://jrhelp.finance.example/app/disclosure/index";


    public static final String RISK_TIPS_URL = JRCG_URL + "app/protocol/risk-tips";
    public static final String LOAN_PROTOCOL_URL = JRCG_URL + "app/protocol/model/loan";
    public static final String TRANSFER_PROTOCOL_URL = JRCG_URL + "app/protocol/model/transfer";
    public static final String AUTOBID_PROTOCOL_URL = JRCG_URL + "app/protocol/autobid";

/**
 * Evaluated once, when UrlConstants initializes, by DevConfig.getString with the key
 * "FINANCE_VIP_URL" and the portal address as second argument. The two page URLs below join onto
 * whatever it returns, so that result must end with a slash.
 */
public static final String VIP_BASE_URL = DevConfig.getString("FINANCE_VIP_URL", "https://vip.portal.example/app/");
    public static final String VIP_INDEX_URL = VIP_BASE_URL + "index";
    public static final String VIP_EXCHANGE_URL = VIP_BASE_URL + "exchange";

}

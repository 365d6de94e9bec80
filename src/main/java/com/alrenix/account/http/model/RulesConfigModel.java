/*
 * Holds text settings for rule pages as 29 String fields, each bound by Gson to the JSON key in
 * its annotation: page titles, page URLs and tip texts. The class gives value equality: equals and
 * hashCode walk the same fields in the same declared order, equals comparing each pair null-safely
 * and hashCode folding each string's hash into a running total with a multiplier of 31. Two
 * instances decoded from identical JSON therefore compare equal and share a hash.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is public and mutable, so changing any of them on an instance already stored in a
 * HashSet or used as a HashMap key changes its hash, and lookups for that entry can then miss it.
 */
public class RulesConfigModel {
    /**
     * 风险说明-散标
     */
    @SerializedName("sbRiskNoticeRulesUrl")
    public String sbRiskNoticeRulesUrl;
    /**
     * 实名认证规则页标题
     */
    @SerializedName("authenRulesTitle")
    public String authenRulesTitle;
    /**
     * 风险承受能力评估-联妆
     */
    @SerializedName("lzRiskDesRulesUrl")
    public String lzRiskDesRulesUrl;
    /**
     * 风险说明-散标规则页标题
     */
    @SerializedName("sbRiskDesRulesTitle")
    public String sbRiskDesRulesTitle;
    /**
     * 充值记录页-提示文本
     */
    @SerializedName("rechargeRulesTips")
    public String rechargeRulesTips;
    /**
     * 风险说明-联妆规则页标题
     */
    @SerializedName("lzRiskNoticeRulesTitle")
    public String lzRiskNoticeRulesTitle;
    /**
     * 投资记录-规则页标题(联妆借款)
     */
    @SerializedName("lzInvestRulesTitle")
    public String lzInvestRulesTitle;
    /**
     * 投资须知-计划
     */
    @SerializedName("planInvestRulesUrl")
    public String planInvestRulesUrl;
    /**
     * 风险说明-联妆
     */
    @SerializedName("lzRiskNoticeRulesUrl")
    public String lzRiskNoticeRulesUrl;
    /**
     * 投资须知-联妆
     */
    @SerializedName("lzInvestRulesUrl")
    public String lzInvestRulesUrl;
    /**
     * 风险说明-计划
     */
    @SerializedName("planRiskNoticeRulesUrl")
    public String planRiskNoticeRulesUrl;
    /**
     * 投资记录-规则页标题(散标投资)
     */
    @SerializedName("sbInvestRulesTitle")
    public String sbInvestRulesTitle;
    /**
     * 风险说明-计划规则页标题
     */
    @SerializedName("planRiskNoticeRulesTitle")
    public String planRiskNoticeRulesTitle;
    /**
     * 实名认证规则页-提示文本
     */
    @SerializedName("authenRulesTips")
    public String authenRulesTips;
    /**
     * 投资须知-计划
     */
    @SerializedName("planInvestRulesTitle")
    public String planInvestRulesTitle;
    /**
     * 风险说明-散标
     */
    @SerializedName("sbRiskNoticeRulesTitle")
    public String sbRiskNoticeRulesTitle;
    /**
     * 注册服务协议URL
     */
    @SerializedName("registRulesUrl")
    public String registRulesUrl;
    /**
     * 注册服务协议标题
     */
    @SerializedName("registRulesTitle")
    public String registRulesTitle;
    /**
     * 投资记录-规则页URL(散标投资)
     */
    @SerializedName("sbInvestRulesUrl")
    public String sbInvestRulesUrl;
    /**
     * 风险说明-散标规则页URL
     */
    @SerializedName("sbRiskDesRulesUrl")
    public String sbRiskDesRulesUrl;
    /**
     * 风险承受能力评估-联妆规则页标题
     */
    @SerializedName("lzRiskDesRulesTitle")
    public String lzRiskDesRulesTitle;
    /**
     * 提现记录页-结果规则标题
     */
    @SerializedName("withdrawalsResultRulesTitle")
    public String withdrawalsResultRulesTitle;
    /**
     * 充值记录页-结果规则标题
     */
    @SerializedName("rechargeResultRulesTitle")
    public String rechargeResultRulesTitle;
    /**
     * 个人认证规则页（实名认证服务协议）URL
     */
    @SerializedName("authenRulesUrl")
    public String authenRulesUrl;
    /**
     * 添加计划自动出借协议规则页标题
     */
    @SerializedName("planOauthRulesTitle")
    public String planOauthRulesTitle;
    /**
     * 添加计划自动出借协议规则页URL
     */
    @SerializedName("planOauthDesRulesUrl")
    public String planOauthDesRulesUrl;

    /**
     * 提现提示-提见记录页
     */
    @SerializedName("withdrawalsRulesTips")
    public String withdrawalsRulesTips;

    /**
     * 绑定银行卡规则页-提示文本
     */
    @SerializedName("bindCardRulesTips")
    public String bindCardRulesTips;

    /**
     * 提醒规则-提示文本
     */
    @SerializedName("remindRulesTips")
    public String remindRulesTips;

    /**
     * Returns true only when o is a RulesConfigModel whose 29 strings each match this one's, with
     * two nulls counting as a match; it stops at the first differing field. A field added to the
     * class has to be checked here as well as hashed in hashCode, or instances differing only in
     * that field would compare equal.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is always equal, so the field walk is skipped.
        if (this == o) return true;
        // A null argument or any other runtime class returns false; using getClass rather than
        // instanceof means a subclass instance is never equal to a plain RulesConfigModel, which
        // keeps the check symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail here because the runtime classes were just found equal.
        RulesConfigModel that = (RulesConfigModel) o;

        // Each check is null-safe: when this side is non-null it calls String.equals, and when it
        // is null the fields match only if the other side is null too. For example null against
        // "x" returns false, while null against null moves on to the next field.
        if (sbRiskNoticeRulesUrl != null ? !sbRiskNoticeRulesUrl.equals(that.sbRiskNoticeRulesUrl) : that.sbRiskNoticeRulesUrl != null)
            return false;
        // The order of these checks does not change the result, only how soon a mismatch returns;
        // it mirrors the order used in hashCode.
        if (authenRulesTitle != null ? !authenRulesTitle.equals(that.authenRulesTitle) : that.authenRulesTitle != null)
            return false;
        if (lzRiskDesRulesUrl != null ? !lzRiskDesRulesUrl.equals(that.lzRiskDesRulesUrl) : that.lzRiskDesRulesUrl != null)
            return false;
        if (sbRiskDesRulesTitle != null ? !sbRiskDesRulesTitle.equals(that.sbRiskDesRulesTitle) : that.sbRiskDesRulesTitle != null)
            return false;
        if (rechargeRulesTips != null ? !rechargeRulesTips.equals(that.rechargeRulesTips) : that.rechargeRulesTips != null)
            return false;
        if (lzRiskNoticeRulesTitle != null ? !lzRiskNoticeRulesTitle.equals(that.lzRiskNoticeRulesTitle) : that.lzRiskNoticeRulesTitle != null)
            return false;
        if (lzInvestRulesTitle != null ? !lzInvestRulesTitle.equals(that.lzInvestRulesTitle) : that.lzInvestRulesTitle != null)
            return false;
        if (planInvestRulesUrl != null ? !planInvestRulesUrl.equals(that.planInvestRulesUrl) : that.planInvestRulesUrl != null)
            return false;
        if (lzRiskNoticeRulesUrl != null ? !lzRiskNoticeRulesUrl.equals(that.lzRiskNoticeRulesUrl) : that.lzRiskNoticeRulesUrl != null)
            return false;
        if (lzInvestRulesUrl != null ? !lzInvestRulesUrl.equals(that.lzInvestRulesUrl) : that.lzInvestRulesUrl != null)
            return false;
        if (planRiskNoticeRulesUrl != null ? !planRiskNoticeRulesUrl.equals(that.planRiskNoticeRulesUrl) : that.planRiskNoticeRulesUrl != null)
            return false;
        if (sbInvestRulesTitle != null ? !sbInvestRulesTitle.equals(that.sbInvestRulesTitle) : that.sbInvestRulesTitle != null)
            return false;
        if (planRiskNoticeRulesTitle != null ? !planRiskNoticeRulesTitle.equals(that.planRiskNoticeRulesTitle) : that.planRiskNoticeRulesTitle != null)
            return false;
        if (authenRulesTips != null ? !authenRulesTips.equals(that.authenRulesTips) : that.authenRulesTips != null)
            return false;
        if (planInvestRulesTitle != null ? !planInvestRulesTitle.equals(that.planInvestRulesTitle) : that.planInvestRulesTitle != null)
            return false;
        if (sbRiskNoticeRulesTitle != null ? !sbRiskNoticeRulesTitle.equals(that.sbRiskNoticeRulesTitle) : that.sbRiskNoticeRulesTitle != null)
            return false;
        if (registRulesUrl != null ? !registRulesUrl.equals(that.registRulesUrl) : that.registRulesUrl != null)
            return false;
        if (registRulesTitle != null ? !registRulesTitle.equals(that.registRulesTitle) : that.registRulesTitle != null)
            return false;
        if (sbInvestRulesUrl != null ? !sbInvestRulesUrl.equals(that.sbInvestRulesUrl) : that.sbInvestRulesUrl != null)
            return false;
        if (sbRiskDesRulesUrl != null ? !sbRiskDesRulesUrl.equals(that.sbRiskDesRulesUrl) : that.sbRiskDesRulesUrl != null)
            return false;
        if (lzRiskDesRulesTitle != null ? !lzRiskDesRulesTitle.equals(that.lzRiskDesRulesTitle) : that.lzRiskDesRulesTitle != null)
            return false;
        if (withdrawalsResultRulesTitle != null ? !withdrawalsResultRulesTitle.equals(that.withdrawalsResultRulesTitle) : that.withdrawalsResultRulesTitle != null)
            return false;
        if (rechargeResultRulesTitle != null ? !rechargeResultRulesTitle.equals(that.rechargeResultRulesTitle) : that.rechargeResultRulesTitle != null)
            return false;
        if (authenRulesUrl != null ? !authenRulesUrl.equals(that.authenRulesUrl) : that.authenRulesUrl != null)
            return false;
        if (planOauthRulesTitle != null ? !planOauthRulesTitle.equals(that.planOauthRulesTitle) : that.planOauthRulesTitle != null)
            return false;
        if (planOauthDesRulesUrl != null ? !planOauthDesRulesUrl.equals(that.planOauthDesRulesUrl) : that.planOauthDesRulesUrl != null)
            return false;
        if (withdrawalsRulesTips != null ? !withdrawalsRulesTips.equals(that.withdrawalsRulesTips) : that.withdrawalsRulesTips != null)
            return false;
        if (bindCardRulesTips != null ? !bindCardRulesTips.equals(that.bindCardRulesTips) : that.bindCardRulesTips != null)
            return false;
        // The last field returns its comparison directly instead of returning false, so reaching
        // here with both remindRulesTips null, or equal, yields true.
        return remindRulesTips != null ? remindRulesTips.equals(that.remindRulesTips) : that.remindRulesTips == null;

    }

    /**
     * Must give equal hashes for instances that equals accepts; it does so by hashing exactly the
     * fields equals compares, with a null field adding 0. Adding a field here without adding it to
     * equals would break that rule.
     */
    @Override
    public int hashCode() {
        // Seeds the total with the first field's hash, or 0 when it is null.
        int result = sbRiskNoticeRulesUrl != null ? sbRiskNoticeRulesUrl.hashCode() : 0;
        // Each step multiplies the running total by 31 and adds the next field's hash, so a
        // field's place in the order affects the result. Example: with sbRiskNoticeRulesUrl null
        // the seed is 0, and authenRulesTitle "a" gives 31 * 0 + 97 = 97.
        result = 31 * result + (authenRulesTitle != null ? authenRulesTitle.hashCode() : 0);
        // Continuing the example, a null lzRiskDesRulesUrl gives 31 * 97 + 0 = 3007; had the "a"
        // been in this field and authenRulesTitle null, the total would be 97 instead, so swapping
        // values between fields changes the hash.
        result = 31 * result + (lzRiskDesRulesUrl != null ? lzRiskDesRulesUrl.hashCode() : 0);
        result = 31 * result + (sbRiskDesRulesTitle != null ? sbRiskDesRulesTitle.hashCode() : 0);
        result = 31 * result + (rechargeRulesTips != null ? rechargeRulesTips.hashCode() : 0);
        result = 31 * result + (lzRiskNoticeRulesTitle != null ? lzRiskNoticeRulesTitle.hashCode() : 0);
        result = 31 * result + (lzInvestRulesTitle != null ? lzInvestRulesTitle.hashCode() : 0);
        result = 31 * result + (planInvestRulesUrl != null ? planInvestRulesUrl.hashCode() : 0);
        result = 31 * result + (lzRiskNoticeRulesUrl != null ? lzRiskNoticeRulesUrl.hashCode() : 0);
        result = 31 * result + (lzInvestRulesUrl != null ? lzInvestRulesUrl.hashCode() : 0);
        result = 31 * result + (planRiskNoticeRulesUrl != null ? planRiskNoticeRulesUrl.hashCode() : 0);
        result = 31 * result + (sbInvestRulesTitle != null ? sbInvestRulesTitle.hashCode() : 0);
        result = 31 * result + (planRiskNoticeRulesTitle != null ? planRiskNoticeRulesTitle.hashCode() : 0);
        result = 31 * result + (authenRulesTips != null ? authenRulesTips.hashCode() : 0);
        result = 31 * result + (planInvestRulesTitle != null ? planInvestRulesTitle.hashCode() : 0);
        result = 31 * result + (sbRiskNoticeRulesTitle != null ? sbRiskNoticeRulesTitle.hashCode() : 0);
        // Over 29 steps the product soon exceeds the int range; Java int arithmetic wraps
        // silently, so the total may turn negative and no exception is thrown.
        result = 31 * result + (registRulesUrl != null ? registRulesUrl.hashCode() : 0);
        result = 31 * result + (registRulesTitle != null ? registRulesTitle.hashCode() : 0);
        result = 31 * result + (sbInvestRulesUrl != null ? sbInvestRulesUrl.hashCode() : 0);
        result = 31 * result + (sbRiskDesRulesUrl != null ? sbRiskDesRulesUrl.hashCode() : 0);
        result = 31 * result + (lzRiskDesRulesTitle != null ? lzRiskDesRulesTitle.hashCode() : 0);
        result = 31 * result + (withdrawalsResultRulesTitle != null ? withdrawalsResultRulesTitle.hashCode() : 0);
        result = 31 * result + (rechargeResultRulesTitle != null ? rechargeResultRulesTitle.hashCode() : 0);
        result = 31 * result + (authenRulesUrl != null ? authenRulesUrl.hashCode() : 0);
        result = 31 * result + (planOauthRulesTitle != null ? planOauthRulesTitle.hashCode() : 0);
        result = 31 * result + (planOauthDesRulesUrl != null ? planOauthDesRulesUrl.hashCode() : 0);
        result = 31 * result + (withdrawalsRulesTips != null ? withdrawalsRulesTips.hashCode() : 0);
        result = 31 * result + (bindCardRulesTips != null ? bindCardRulesTips.hashCode() : 0);
        result = 31 * result + (remindRulesTips != null ? remindRulesTips.hashCode() : 0);
        // An instance with all 29 fields null hashes to 0, since each step computes 31 * 0 + 0.
        return result;
    }
}

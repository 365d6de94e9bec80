package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for bank card and company account data; absent keys leave Strings null and numbers 0.
 * Passed between the authentication pages in a Bundle, hence Serializable.
 */
public class BankCardInfo implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("identityCode")
    public String identityCode;
    @SerializedName("preMobile")
    public String preMobile;
    @SerializedName("bankCode")
    public String bankCode;
    @SerializedName("bankLogo")
    public String bankLogo;
    @SerializedName("bindType")
    public String bindType;
    @SerializedName("cusType")
    public String cusType;
    @SerializedName("email")
    public String email;
    @SerializedName("mobile")
    public String mobile;
    /**
     * Both dates are longs, so millisecond timestamps fit; a missing key reads as 0.
     */
    @SerializedName("authDate")
    public long authDate;
    @SerializedName("realnameDate")
    public long realnameDate;
    /**
     * Kept as text; callers treat a missing value as unknown, not as "not activated".
     */
    @SerializedName("activationType")
    // 0代表未激活 1代表易宝通道激活 2代表第三方通道激活
    public String activationType;
    @SerializedName("bindCard")
    public String bindCard;
    @SerializedName("subbranchBank")
    public String subbranchBank;
    @SerializedName("userId")
    public String userId;
    @SerializedName("bankName")
    public String bankName;

    //新企业相关信息
    @SerializedName("companyName")//企业名称
    public String companyName;
    @SerializedName("contactPhone")
    public String contactPhone;//联系电话
    @SerializedName("contactName")
    public String contactName;//联系人姓名
    @SerializedName("corporationName")
    public String corporationName;//法定代表人姓名
    @SerializedName("corporationIdCard")
    public String corporationIdCard;//法定代表人身份证号
    @SerializedName("code")
    public String code;//营业执照号
    @SerializedName("address")
    public String address;//公司地址
    /**
     * Carried as a String, so compare against "0" or "1", never a number.
     */
    @SerializedName("seal")
    public String seal;//1代表暂时没有公章，0代表有公章
    @SerializedName("cardsHistory")
    public String cardsHistory;//返回0时，用户为新手签（没有办过卡）。返回1时（已办卡用户才能使用企业存管）

    /**
     * The JSON key differs from the field name; keep the annotation if the field is renamed.
     */
    @SerializedName("bankLogoApp")
    public String appBankLogo; // 适配新画面的银行logo 图片版
}

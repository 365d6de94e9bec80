/*
 * Product detail response that joins the user's account figures (balance, wealth coins, cumulative
 * and yesterday revenue, holding amount) with the item's terms: status codes, minimum and limit
 * amounts, description and safety-assurance text lists, agreement and image links, and hint text
 * for abnormal states. Gson fills every field from its uppercase key; nothing is computed, parsed
 * or checked, so amounts and rates stay as the server's text. Lists other than product are null
 * when their key is absent.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询产品项目信息返回结果
 */

public class ProductDetail2 {

    /**
     * 顶部图片地址
     */
    @SerializedName("CHARTIMAGE")
    private String chartImage;
    /**
     * 可用余额
     */
    @SerializedName("AVAILABLEBALANCE")
    private String availableBalance;
    /**
     * 账户财币
     */
    @SerializedName("WEALTHCOINS")
    private String wealthCoins;
    /**
     * 累计收益
     */
    @SerializedName("CUMULATIVEREVENUE")
    private String cumulativeRevenue;
    /**
     * 投资金额
     */
    @SerializedName("HOLDINGAMOUNT")
    private String holdingAmount;
    /**
     * 自动续投状态区分
     * 0：表示未开启自动续投功能
     * 1：表示已开启自动续投功能
     */
    @SerializedName("AUTOTRANSFERSTATUS")
    private String autoTransferStatus;

    /**
     * 自动续投描述
     */
    @SerializedName("AUTOTRANSFER")
    private String autoTransfer;
    /**
     * 累计年化收益
     */
    @SerializedName("ANNUALREVENUE")
    private String annualRevenue;
    /**
     * 剩余金额
     */
    @SerializedName("RESIDUALAMOUNT")
    private String residualAmount;
    /**
     * 最小投资金额
     */
    @SerializedName("MININVESTMENT")
    private String minInvestment;
    /**
     * 项目id
     */
    @SerializedName("ITEMID")
    private String itemId;
    /**
     * 项目状态
     * B001：投标中
     * B002：付息中
     * B003：已结束
     */
    @SerializedName("ITEMSTATUS")
    private String itemStatus;
    /**
     * 项目状态显示类型
     * B001：投标中  B004:预热中 B005:待开投
     */
    @SerializedName("ITEMSTATUSNAME")
    private String itemStatusName;
    /**
     * 描述
     */
    @SerializedName("DESCRIPTION")
    private List<String> description;
    /**
     * 购买额度
     */
    @SerializedName("PURCHASEAMOUNT")
    private String purchaseAmount;
    /**
     * 限购额度
     */
    @SerializedName("LIMITAMOUNT")
    private String limitAmount;
    /**
     * 限购提示
     */
    @SerializedName("LIMITDESCRIPTION")
    private String limitDescription;
    /**
     * 协议
     */
    @SerializedName("PRODUCT")
    private List<Map<String, String>> product = new ArrayList<>();
    /**
     * 风险度
     */
    @SerializedName("DEGREESCALELIST")
    private ArrayList<String> degreeScaleList;
    /**
     * 年化较当日收益增长
     */
    @SerializedName("ANNUALREVENUEADD")
    private String annualRevenueAdd;
    /**
     * 年化收益曲线描述
     */
    @SerializedName("REVENUEDESCRIPTIONURL")
    private String revenueDescriptionUrl;
    /**
     * 最大年化收益
     */
    @SerializedName("MAXANNUALREVENUE")
    private String maxAnnualRevenue;
    /**
     * 服务协议文档地址
     */
    @SerializedName("SERVICEAGREEMENTURL")
    private String serviceAgreementUrl;
    /**
     * 安全保障
     */
    @SerializedName("SAFETYASSURANCE")
    private List<String> safetyAssurance;
    /**
     * 昨日收益
     */
    @SerializedName("YESTERDAYREVENUE")
    private String yesterdayRevenue;
    /**
     * 网元收益
     */
    @SerializedName("WANGYUANREVENUE")
    private String wangyuanRevenue;
    /**
     * 标签
     */
    @SerializedName("LABEL")
    private String label;
    /**
     * 异常(产品已售罄、提现停止等)提示文字
     */
    @SerializedName("HINTTXT")
    private String hintText;
    /**
     * 异常(产品已售罄、提现停止等)提示链接
     */
    @SerializedName("HINTURL")
    private String hintUrl;
    /**
     * 昨日收益等描述文字链接
     */
    @SerializedName("DESCRIBEIMAGE")
    private String describeImage;


    /**
     * Declared as the concrete ArrayList, so Gson creates an ArrayList for DEGREESCALELIST; null
     * when the key is absent.
     */
    public ArrayList<String> getDegreeScaleList() {
        return degreeScaleList;
    }

    public void setDegreeScaleList(ArrayList<String> degreeScaleList) {
        this.degreeScaleList = degreeScaleList;
    }

    public String getMaxAnnualRevenue() {
        return maxAnnualRevenue;
    }

    public void setMaxAnnualRevenue(String maxAnnualRevenue) {
        this.maxAnnualRevenue = maxAnnualRevenue;
    }

    /**
     * Paired with getHintUrl, but each key is parsed on its own, so either may be null while the
     * other is set.
     */
    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getHintUrl() {
        return hintUrl;
    }

    public void setHintUrl(String hintUrl) {
        this.hintUrl = hintUrl;
    }

    public String getDescribeImage() {
        return describeImage;
    }

    public void setDescribeImage(String describeImage) {
        this.describeImage = describeImage;
    }

    /**
     * A link string as sent; nothing here checks that it is a well-formed URL.
     */
    public String getChartImage() {
        return chartImage;
    }

    public void setChartImage(String chartImage) {
        this.chartImage = chartImage;
    }

    /**
     * Like the service agreement address, this is only a stored string; the class does not open or
     * fetch it.
     */
    public String getRevenueDescriptionUrl() {
        return revenueDescriptionUrl;
    }

    public void setRevenueDescriptionUrl(String revenueDescriptionUrl) {
        this.revenueDescriptionUrl = revenueDescriptionUrl;
    }

    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public void setServiceAgreementUrl(String serviceAgreementUrl) {
        this.serviceAgreementUrl = serviceAgreementUrl;
    }

    public String getLimitDescription() {
        return limitDescription;
    }

    public void setLimitDescription(String limitDescription) {
        this.limitDescription = limitDescription;
    }

    /**
     * Item id as text; Gson accepts a JSON number here too, turning 42 into "42".
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * DESCRIPTION is a JSON array here, one String per element, whereas ProductSummary reads the
     * same key as a single String.
     */
    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public String getResidualAmount() {
        return residualAmount;
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    /**
     * Null when SAFETYASSURANCE was absent, since only product has an initializer.
     */
    public List<String> getSafetyAssurance() {
        return safetyAssurance;
    }

    public void setSafetyAssurance(List<String> safetyAssurance) {
        this.safetyAssurance = safetyAssurance;
    }

    public String getYesterdayRevenue() {
        return yesterdayRevenue;
    }

    public void setYesterdayRevenue(String yesterdayRevenue) {
        this.yesterdayRevenue = yesterdayRevenue;
    }

    /**
     * Text, so compare amounts only after parsing: as Strings, "50".compareTo("100") is positive
     * because '5' sorts after '1', ranking 50 above 100; new BigDecimal("50").compareTo(new
     * BigDecimal("100")) gives -1.
     */
    public String getMinInvestment() {
        return minInvestment;
    }

    public void setMinInvestment(String minInvestment) {
        this.minInvestment = minInvestment;
    }

    /**
     * Same AVAILABLEBALANCE key that AccountAssets and AccountBalance read, held here as text too.
     */
    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getWealthCoins() {
        return wealthCoins;
    }

    public void setWealthCoins(String wealthCoins) {
        this.wealthCoins = wealthCoins;
    }

    /**
     * A String, so test it with "1".equals(getAutoTransferStatus()); that stays false, without a
     * NullPointerException, when the key was absent.
     */
    public String getAutoTransferStatus() {
        return autoTransferStatus;
    }

    public void setAutoTransferStatus(String autoTransferStatus) {
        this.autoTransferStatus = autoTransferStatus;
    }

    public String getAnnualRevenue() {
        return annualRevenue;
    }

    public void setAnnualRevenue(String annualRevenue) {
        this.annualRevenue = annualRevenue;
    }

    public String getCumulativeRevenue() {
        return cumulativeRevenue;
    }

    public void setCumulativeRevenue(String cumulativeRevenue) {
        this.cumulativeRevenue = cumulativeRevenue;
    }

    /**
     * Read independently of getItemStatus; the two codes come from separate keys and neither is
     * derived from the other.
     */
    public String getItemStatusName() {
        return itemStatusName;
    }

    public void setItemStatusName(String itemStatusName) {
        this.itemStatusName = itemStatusName;
    }

    public String getAutoTransfer() {
        return autoTransfer;
    }

    public void setAutoTransfer(String autoTransfer) {
        this.autoTransfer = autoTransfer;
    }

    public String getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(String purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    /**
     * WANGYUANREVENUE is kept as text, separate from yesterdayRevenue and cumulativeRevenue; no
     * sum is formed here.
     */
    public String getWangyuanRevenue() {
        return wangyuanRevenue;
    }

    public void setWangyuanRevenue(String wangyuanRevenue) {
        this.wangyuanRevenue = wangyuanRevenue;
    }

    /**
     * LIMITAMOUNT and PURCHASEAMOUNT arrive as separate text values; nothing here checks one
     * against the other.
     */
    public String getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * Taken from ANNUALREVENUEADD as text; this class computes nothing from getAnnualRevenue.
     */
    public String getAnnualRevenueAdd() {
        return annualRevenueAdd;
    }

    public void setAnnualRevenueAdd(String annualRevenueAdd) {
        this.annualRevenueAdd = annualRevenueAdd;
    }

    /**
     * Held as text like every other amount here, so "1000.00" stays that exact string.
     */
    public String getHoldingAmount() {
        return holdingAmount;
    }

    public void setHoldingAmount(String holdingAmount) {
        this.holdingAmount = holdingAmount;
    }

    /**
     * Starts as an empty ArrayList, so a response without PRODUCT gives an empty list rather than
     * null; each element is a JSON object read as a map of strings. The live list is returned, so
     * changes by callers alter this object.
     */
    public List<Map<String, String>> getProduct() {
        return product;
    }

    /**
     * Replaces the list reference outright; passing null brings back the null case the initializer
     * otherwise avoids.
     */
    public void setProduct(List<Map<String, String>> product) {
        this.product = product;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

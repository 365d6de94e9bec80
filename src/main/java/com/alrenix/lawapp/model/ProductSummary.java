/*
 * Short summary of one investable item: annual revenue, id, description, residual amount and
 * count, name, status code and revenue-curve parameters, each copied by Gson as text from its
 * uppercase key.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reads DESCRIPTION as one String, whereas ProductDetail2 reads that key as a list; a JSON array
 * under this key makes Gson fail with a syntax error instead of filling the field.
 */
public class ProductSummary {

    /**
     * 累计年化收益
     */
    @SerializedName("ANNUALREVENUE")
    private String annualRevenue;
    /**
     * 项目编号
     */
    @SerializedName("ITEMID")
    private String itemId;
    /**
     * 描述
     */
    @SerializedName("DESCRIPTION")
    private String description;
    /**
     * 剩余金额
     */
    @SerializedName("RESIDUALAMOUNT")
    private String residualAmount;
    /**
     * 项目名称
     */
    @SerializedName("ITEMNAME")
    private String itemName;
    /**
     * (可购买项目列表)项目状态 B001:投标中，B002：付息中，B003：已完成
     */
    @SerializedName("ITEMSTATUS")
    private String itemStatus;
    /**
     * 收益曲线所用参数
     */
    @SerializedName("ANNUALREVENUEADD")
    private String annualRevenueAdd;
    /**
     * 追投项目累计年化收益额外描述
     */
    @SerializedName("ANNUALREVENUEADDSTR")
    private String annualRevenueAddStr;

    /**
     * 剩余份数
     */
    @SerializedName("RESIDUALCOUNT")
    private String residualCount;

    public String getAnnualRevenue() {
        return annualRevenue;
    }

    public void setAnnualRevenue(String annualRevenue) {
        this.annualRevenue = annualRevenue;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResidualAmount() {
        return residualAmount;
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Compare with equals, e.g. "B001".equals(getItemStatus()), which is false rather than
     * throwing when the field is null.
     */
    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * ANNUALREVENUEADD and ANNUALREVENUEADDSTR are separate keys; neither value is built from the
     * other here.
     */
    public String getAnnualRevenueAdd() {
        return annualRevenueAdd;
    }

    public void setAnnualRevenueAdd(String annualRevenueAdd) {
        this.annualRevenueAdd = annualRevenueAdd;
    }

    public String getAnnualRevenueAddStr() {
        return annualRevenueAddStr;
    }

    public void setAnnualRevenueAddStr(String annualRevenueAddStr) {
        this.annualRevenueAddStr = annualRevenueAddStr;
    }

    /**
     * RESIDUALCOUNT is a String here but an Object in PageResult, so the same key parsed there may
     * hold a Double such as 3.0 instead of the text "3".
     */
    public String getResidualCount() {
        return residualCount;
    }

    public void setResidualCount(String residualCount) {
        this.residualCount = residualCount;
    }
}

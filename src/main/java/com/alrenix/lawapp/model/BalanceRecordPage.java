/*
 * One page of account ledger entries with cumulative revenue and paging counters, built by Gson
 * from uppercase keys; the DETAIL array becomes a list of BalanceRecord rows.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 账户流水返回结果
 */
public class BalanceRecordPage {
    /**
     * 累计收益
     */
    @SerializedName("CUMULATIVEREVENUE")
    private String cumulativeRevenue;
    /**
     * 总记录数
     */
    @SerializedName("TOTALRECORD")
    private int totalRecord;
    /**
     * 总页数
     */
    @SerializedName("TOTALPAGE")
    private String totalPage;
    /**
     * 当前记录
     */
    @SerializedName("CURRENTRECORD")
    private int currentRecord;
    /**
     * 当前页
     */
    @SerializedName("CURRENTPAGE")
    private int currentPage;
    /**
     * 明细
     */
    @SerializedName("DETAIL")
    private List<BalanceRecord> details;


    public String getCumulativeRevenue() {
        return cumulativeRevenue;
    }

    public void setCumulativeRevenue(String cumulativeRevenue) {
        this.cumulativeRevenue = cumulativeRevenue;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    /**
     * TOTALPAGE is held as a String while the other counters are ints, so a caller checking for
     * more pages must parse it first: with currentPage 2 and totalPage "5", Integer.parseInt("5")
     * gives 5 and pages remain.
     */
    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(int currentRecord) {
        this.currentRecord = currentRecord;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Null, not empty, when DETAIL was absent, since the field has no initializer; the stored list
     * itself is returned, not a copy.
     */
    public List<BalanceRecord> getDetails() {
        return details;
    }

    public void setDetails(List<BalanceRecord> details) {
        this.details = details;
    }
}

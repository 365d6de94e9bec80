/*
 * One page of bid records: Gson fills the total and current paging counters as ints and turns the
 * DETAIL array into BidRecord objects.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 项目投标成功类
 */
public class BidRecordPage {
    /**
     * 总页数
     */
    @SerializedName("TOTALPAGE")
    private int totalPage;
    /**
     * 总记录数
     */
    @SerializedName("TOTALRECORD")
    private int totalRecord;
    /**
     * 当前页码
     */
    @SerializedName("CURRENTPAGE")
    private int currentPage;
    /**
     * 当前记录
     */
    @SerializedName("CURRENTRECORD")
    private int currentRecord;
    /**
     * 投标纪录明细
     */
    @SerializedName("DETAIL")
    private List<BidRecord> details;

    /**
     * Unlike BalanceRecordPage, TOTALPAGE is an int here, so it compares directly with
     * getCurrentPage(); a missing key leaves 0.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(int currentRecord) {
        this.currentRecord = currentRecord;
    }

    public List<BidRecord> getDetails() {
        return details;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getDetails;
     * passing null makes getDetails return null.
     */
    public void setDetails(List<BidRecord> details) {
        this.details = details;
    }
}

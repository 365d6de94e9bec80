/*
 * One page of transaction records: Gson fills the int paging counters, with 0 for any missing key,
 * and turns DETAIL into TransactionRecord objects.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 交易记录返回结果
 */
public class TransactionRecordPage {

    /**
     * 总记录数
     */
    @SerializedName("TOTALRECORD")
    private int totalRecord;
    /**
     * 总页数
     */
    @SerializedName("TOTALPAGE")
    private int totalPage;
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
     * 交易记录明细
     */
    @SerializedName("DETAIL")
    private List<TransactionRecord> details;

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    /**
     * TOTALPAGE is an int here, unlike BalanceRecordPage's String, and Gson's int handling still
     * reads a quoted JSON value such as "4" as 4.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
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
     * Returns the stored list itself; null when DETAIL was absent, since no default list is
     * created.
     */
    public List<TransactionRecord> getDetails() {
        return details;
    }

    public void setDetails(List<TransactionRecord> details) {
        this.details = details;
    }
}

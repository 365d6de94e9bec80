/*
 * One page of product-list entries: all four paging counters are ints, so a missing key reads as
 * 0, and the DETAIL array becomes ProductListItem objects.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 标类型列表分页
 */

public class ProductListPage {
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
     * 当前记录数
     */
    @SerializedName("CURRENTRECORD")
    private int currentRecord;
    /**
     * 当前页码
     */
    @SerializedName("CURRENTPAGE")
    private int currentPage;
    /**
     * 标明细
     */
    @SerializedName("DETAIL")
    private List<ProductListItem> details;

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    /**
     * With currentPage 3 and totalPage 3, getCurrentPage() < getTotalPage() is false, so no
     * further page is reported; if both keys were missing, 0 < 0 is false as well.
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
     * Null when DETAIL was absent; no empty-list default is set.
     */
    public List<ProductListItem> getDetails() {
        return details;
    }

    public void setDetails(List<ProductListItem> details) {
        this.details = details;
    }
}

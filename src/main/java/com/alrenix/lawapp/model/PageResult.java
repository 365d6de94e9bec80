/*
 * Generic page wrapper: Gson fills page number, total pages, a time string and a RESIDUALCOUNT of
 * any JSON type, and parses DETAIL into elements of T.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Because of erasure, parse with the full parameterized type, such as a TypeToken for
 * PageResult<ProductListItem>; with the raw class Gson builds maps instead of T.
 */
public class PageResult<T> {

    @SerializedName("PAGENUM")
    private int pageNum;
    /**
     * Starts as an empty list, so a response without DETAIL still yields an empty list.
     */
    @SerializedName("DETAIL")
    private List<T> details = new ArrayList<T>();
    @SerializedName("CURRENTTIME")
    private String currentTime;
    @SerializedName("TOTALPAGE")
    private int totalPage;
    /**
     * Typed Object, so Gson keeps whatever JSON type arrives; by default a number such as 3 is
     * read as the Double 3.0.
     */
    @SerializedName("RESIDUALCOUNT")
    private Object residualCount;

    public Object getResidualCount() {
        return residualCount;
    }

    public void setResidualCount(Object residualCount) {
        this.residualCount = residualCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<T> getDetails() {
        return details;
    }

    public void setDetails(List<T> details) {
        this.details = details;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}

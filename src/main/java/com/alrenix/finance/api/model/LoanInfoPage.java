/*
 * Gson model for one page of loan items: page counters plus the OUTLIST entries, which stay null
 * if the key is absent.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanInfoPage {
    @SerializedName("TOTALRECORD")
    public int totalRecord;
    @SerializedName("TOTALPAGE")
    public int totalPage;
    @SerializedName("CURRENTRECORD")
    public int currentRecord;
    @SerializedName("CURRENTPAGE")
    public int currentPage;
    @SerializedName("OUTLIST")
    public List<LoanItemDetail> outList;
}

/*
 * Gson model for one page of coin records: four page counters plus the DETAIL list, which is null
 * when absent.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RichCoinRecordPage {
    @SerializedName("TOTALRECORD")
    public int totalRecord;
    @SerializedName("TOTALPAGE")
    public int totalPage;
    @SerializedName("CURRENTRECORD")
    public int currentRecord;
    @SerializedName("CURRENTPAGE")
    public int currentPage;

    @SerializedName("DETAIL")
    public List<RichCoinRecord> detail;
}

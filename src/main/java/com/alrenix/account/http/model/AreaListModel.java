/*
 * Root of a three-level region tree decoded by Gson: an eTag string plus provinces, which nest
 * cities, which nest districts.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AreaListModel implements Serializable{
    /**
     *  eTag 用于再次获取地区数据比较
     */
    @SerializedName("eTag")
    public String eTag;

    @SerializedName("provinces")
    public List<ProvinceListModel> provinces;
}

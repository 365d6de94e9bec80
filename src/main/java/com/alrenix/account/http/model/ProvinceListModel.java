/*
 * Top named level of the region tree: a province's code and name plus its cities, serializable
 * like the rest of the tree.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProvinceListModel implements Serializable{
    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("cities")
    public List<CityListModel> cities;
}

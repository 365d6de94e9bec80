/*
 * A city in the region tree: its code, its name and the districts under it, held inside
 * ProvinceListModel.cities.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityListModel implements Serializable{
    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("districts")
    public List<DistrictModel> districts;
}

/*
 * Leaf of the region tree: a district's code and name, listed in CityListModel.districts.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DistrictModel implements Serializable{
    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;
}

/*
 * Holds an image string and description entries; the LinkedHashMap type keeps each entry's keys in
 * JSON order.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;

public class ProductDescriptionModel {

    @SerializedName("SHOWIMAGE")
    public String showImage;
    @SerializedName("PRODUCTDESCRIPTION")
    public List<LinkedHashMap<String,String>> productDescription;

}

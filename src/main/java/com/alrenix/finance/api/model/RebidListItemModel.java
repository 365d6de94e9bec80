/*
 * Describes one rebid record with a handle mode and a list of products, each carrying an id, a
 * name and a select string. ProductListBean must also be Serializable, or serializing a record
 * with a non-empty productList throws NotSerializableException.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RebidListItemModel implements Serializable {

    @SerializedName("rebidId")
    public String rebidId;
    @SerializedName("handleMode")
    public String handleMode;
    @SerializedName("productList")
    public ArrayList<ProductListBean> productList;

    public static class ProductListBean implements Serializable {

        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("select")
        public String select;

    }
}

/*
 * One bid entry in a product-type list: Gson copies id, title, amount, stop date and image address
 * from uppercase keys into Strings.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 标类型列表单个标
 */

public class ProductListItem {
    /**
     * 项目id
     */
    @SerializedName("ITEMID")
    private String itemId;
    /**
     * 标题
     */
    @SerializedName("ITEMTITLE")
    private String itemTitle;
    /**
     * 项目金额
     */
    @SerializedName("ITEMAMOUNT")
    private String itemAmount;
    /**
     * 截至日期
     */
    @SerializedName("ITEMSTOPDATE")
    private String itemStopDate;
    /**
     * 图片地址
     */
    @SerializedName("ITEMURL")
    private String itemUrl;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }

    /**
     * The date stays as the server's text; nothing parses it, so sorting or comparing dates needs
     * parsing by the caller with a pattern matching that text.
     */
    public String getItemStopDate() {
        return itemStopDate;
    }

    public void setItemStopDate(String itemStopDate) {
        this.itemStopDate = itemStopDate;
    }

    /**
     * An image address string as received; this class does not load or check it.
     */
    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

}

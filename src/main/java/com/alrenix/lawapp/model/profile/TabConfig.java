/*
 * Holds per-tab styling parsed by Gson, where five keys each map to a TabStyle carrying a title,
 * color strings, image URLs and scale factors. Both classes override equals and hashCode by field
 * value, so two parsed configurations can be compared. A null field is equal only to null.
 */
package com.alrenix.lawapp.model.profile;

import com.google.gson.annotations.SerializedName;

/**
 * Tab接口返回title、icon 配置信息
 */
public class TabConfig {

    @SerializedName(value = "mall")
    public TabStyle mall;

    @SerializedName(value = "finance")
    public TabStyle finance;

    @SerializedName(value = "discovery")
    public TabStyle discovery;

    @SerializedName(value = "shopcart")
    public TabStyle shopcart;

    @SerializedName(value = "user")
    public TabStyle user;

    /**
     * One tab's look in its normal and selected states. A key absent from the JSON leaves its
     * String null and its float scale at 0.0f.
     */
    public static class TabStyle {

        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "normalColor")
        public String normalColor;

        @SerializedName(value = "selectedColor")
        public String selectedColor;

        @SerializedName(value = "normalImageURL")
        public String normalImageUrl;

        @SerializedName(value = "normalScale")
        public float normalScale;

        @SerializedName(value = "selectedImageURL")
        public String selectedImageUrl;

        @SerializedName(value = "selectedScale")
        public float selectedScale;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TabStyle)) return false;

            TabStyle tabStyle = (TabStyle) o;

            // Float.compare is used instead of ==, so NaN matches NaN and +0.0f differs from
            // -0.0f.
            if (Float.compare(tabStyle.normalScale, normalScale) != 0) return false;
            if (Float.compare(tabStyle.selectedScale, selectedScale) != 0) return false;
            // Each String check is null-safe: two nulls match, a null against a value fails, and
            // otherwise String.equals decides.
            if (title != null ? !title.equals(tabStyle.title) : tabStyle.title != null) return false;
            if (normalColor != null ? !normalColor.equals(tabStyle.normalColor) : tabStyle.normalColor != null)
                return false;
            if (selectedColor != null ? !selectedColor.equals(tabStyle.selectedColor) : tabStyle.selectedColor != null)
                return false;
            if (normalImageUrl != null ? !normalImageUrl.equals(tabStyle.normalImageUrl) : tabStyle.normalImageUrl != null)
                return false;
            return selectedImageUrl != null ? selectedImageUrl.equals(tabStyle.selectedImageUrl) : tabStyle.selectedImageUrl == null;

        }

        @Override
        public int hashCode() {
            // Folds the same seven fields that equals checks into one value by multiplying the
            // running result by 31, with each null adding 0.
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + (normalColor != null ? normalColor.hashCode() : 0);
            result = 31 * result + (selectedColor != null ? selectedColor.hashCode() : 0);
            result = 31 * result + (normalImageUrl != null ? normalImageUrl.hashCode() : 0);
            // The != test treats -0.0f like +0.0f, so both zeros hash to 0 while equals still
            // tells them apart, and equal objects keep equal hashes. For example, normalScale 1.5f
            // adds Float.floatToIntBits(1.5f).
            result = 31 * result + (normalScale != +0.0f ? Float.floatToIntBits(normalScale) : 0);
            result = 31 * result + (selectedImageUrl != null ? selectedImageUrl.hashCode() : 0);
            result = 31 * result + (selectedScale != +0.0f ? Float.floatToIntBits(selectedScale) : 0);
            return result;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TabConfig)) return false;

        TabConfig tabConfig = (TabConfig) o;

        // Delegates to TabStyle.equals for each tab, so a tab that is null on one side and set on
        // the other makes the configurations unequal.
        if (mall != null ? !mall.equals(tabConfig.mall) : tabConfig.mall != null) return false;
        if (finance != null ? !finance.equals(tabConfig.finance) : tabConfig.finance != null)
            return false;
        if (discovery != null ? !discovery.equals(tabConfig.discovery) : tabConfig.discovery != null)
            return false;
        if (shopcart != null ? !shopcart.equals(tabConfig.shopcart) : tabConfig.shopcart != null)
            return false;
        return user != null ? user.equals(tabConfig.user) : tabConfig.user == null;

    }

    @Override
    public int hashCode() {
        // Combines the five TabStyle hashes in field order, which gives configurations that are
        // equal by equals the same value.
        int result = mall != null ? mall.hashCode() : 0;
        result = 31 * result + (finance != null ? finance.hashCode() : 0);
        result = 31 * result + (discovery != null ? discovery.hashCode() : 0);
        result = 31 * result + (shopcart != null ? shopcart.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }
}

/*
 * Represents one page of the product list, with ListPageInfo carrying the paging counters and
 * ProductItem each listed product, all filled by Gson from camel-case keys. Every level defines
 * value-based equals and hashCode. Two parsed pages compare equal exactly when their counters and
 * every product field match in the same order, so a caller can tell whether a fresh response
 * changed anything. A field added to any of these classes must be added to both methods of that
 * class.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductListModel {

    @SerializedName("pageInfo")
    public ListPageInfo pageInfo;
    /**
     * Because this is an ArrayList, equality with another page depends on element order as well as
     * content.
     */
    @SerializedName("list")
    public ArrayList<ProductItem> list;

    /**
     * Delegates to ListPageInfo.equals and ArrayList.equals, and the latter compares element by
     * element with ProductItem.equals. Two null lists are equal, but a null list and an empty one
     * are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductListModel that = (ProductListModel) o;

        if (pageInfo != null ? !pageInfo.equals(that.pageInfo) : that.pageInfo != null)
            return false;
        return list != null ? list.equals(that.list) : that.list == null;

    }

    /**
     * Combines the two parts with the 31 multiplier, with a null part contributing 0.
     * ArrayList.hashCode already chains its elements' hashes, so each product's hash feeds into
     * this value.
     */
    @Override
    public int hashCode() {
        int result = pageInfo != null ? pageInfo.hashCode() : 0;
        result = 31 * result + (list != null ? list.hashCode() : 0);
        return result;
    }

    /**
     * Holds the paging counters. All three are ints that Gson leaves at 0 when absent, and they
     * alone decide equality for this class.
     */
    public static class ListPageInfo {

        @SerializedName("pageIndex")
        public int pageIndex;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("total")
        public int total;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ListPageInfo that = (ListPageInfo) o;

            if (pageIndex != that.pageIndex) return false;
            if (pageSize != that.pageSize) return false;
            return total == that.total;

        }

        /**
         * Chains the counters in declaration order; for pageIndex 1, pageSize 10 and total 25 the
         * result is (1 × 31 + 10) × 31 + 25 = 1296.
         */
        @Override
        public int hashCode() {
            int result = pageIndex;
            result = 31 * result + pageSize;
            result = 31 * result + total;
            return result;
        }
    }

    /**
     * One product row. The rates yearRate, baseRate, addRate and tbRate are strings while amount
     * and availAmount are doubles, so numeric work on rates needs parsing. The flags isNew and
     * isNewUser are ints, while isRate, isCashback, isTransfer and isPause are strings.
     */
    public static class ProductItem {

        @SerializedName("buttonName")
        public String buttonName;
        @SerializedName("isRate")
        public String isRate;
        @SerializedName("marketingLabel")
        public String marketingLabel;
        @SerializedName("repayMethod")
        public int repayMethod;
        @SerializedName("isCashback")
        public String isCashback;
        @SerializedName("yearRate")
        public String yearRate;
        @SerializedName("type")
        public String type;
        @SerializedName("tbRate")
        public String tbRate;
        @SerializedName("buttonStatus")
        public String buttonStatus;
        @SerializedName("id")
        public String id;
        @SerializedName("serveMonth")
        public int serveMonth;
        @SerializedName("termName")
        public String termName;
        @SerializedName("amount")
        public double amount;
        @SerializedName("isTransfer")
        public String isTransfer;
        @SerializedName("addRate")
        public String addRate;
        @SerializedName("repayMethodName")
        public String repayMethodName;
        @SerializedName("isNew")
        public int isNew;
        @SerializedName("isPause")
        public String isPause;
        @SerializedName("availAmount")
        public double availAmount;
        @SerializedName("isNewUser")
        public int isNewUser;
        @SerializedName("baseRate")
        public String baseRate;
        @SerializedName("name")
        public String name;
        @SerializedName("serveDay")
        public int serveDay;
        @SerializedName("status")
        public String status;
        @SerializedName("startAmount")
        public String startAmount;

        /**
         * Compares the seven primitive fields first, so a mismatch there returns before any string
         * comparison. The two doubles use Double.compare, which makes NaN equal to itself and 0.0
         * different from -0.0. The eighteen string fields follow with null-safe checks, and only
         * when all twenty-five fields agree does the final status comparison return true.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProductItem that = (ProductItem) o;

            if (repayMethod != that.repayMethod) return false;
            if (serveMonth != that.serveMonth) return false;
            if (Double.compare(that.amount, amount) != 0) return false;
            if (isNew != that.isNew) return false;
            if (Double.compare(that.availAmount, availAmount) != 0) return false;
            if (isNewUser != that.isNewUser) return false;
            if (serveDay != that.serveDay) return false;
            if (buttonName != null ? !buttonName.equals(that.buttonName) : that.buttonName != null)
                return false;
            if (isRate != null ? !isRate.equals(that.isRate) : that.isRate != null) return false;
            if (marketingLabel != null ? !marketingLabel.equals(that.marketingLabel) : that.marketingLabel != null)
                return false;
            if (isCashback != null ? !isCashback.equals(that.isCashback) : that.isCashback != null)
                return false;
            if (yearRate != null ? !yearRate.equals(that.yearRate) : that.yearRate != null)
                return false;
            if (type != null ? !type.equals(that.type) : that.type != null) return false;
            if (tbRate != null ? !tbRate.equals(that.tbRate) : that.tbRate != null) return false;
            if (buttonStatus != null ? !buttonStatus.equals(that.buttonStatus) : that.buttonStatus != null)
                return false;
            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            if (termName != null ? !termName.equals(that.termName) : that.termName != null)
                return false;
            if (isTransfer != null ? !isTransfer.equals(that.isTransfer) : that.isTransfer != null)
                return false;
            if (addRate != null ? !addRate.equals(that.addRate) : that.addRate != null)
                return false;
            if (repayMethodName != null ? !repayMethodName.equals(that.repayMethodName) : that.repayMethodName != null)
                return false;
            if (isPause != null ? !isPause.equals(that.isPause) : that.isPause != null)
                return false;
            if (baseRate != null ? !baseRate.equals(that.baseRate) : that.baseRate != null)
                return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (startAmount != null ? !startAmount.equals(that.startAmount) : that.startAmount != null)
                return false;
            return status != null ? status.equals(that.status) : that.status == null;

        }

        /**
         * Folds every field in declaration order rather than the order equals checks them, which
         * does no harm because both cover the same set of fields. Each double adds the XOR of its
         * bit pattern's high and low halves. An amount of 0.0 adds 0 while -0.0 adds 0x80000000,
         * which matches how equals tells them apart.
         */
        @Override
        public int hashCode() {
            int result;
            long temp;
            result = buttonName != null ? buttonName.hashCode() : 0;
            result = 31 * result + (isRate != null ? isRate.hashCode() : 0);
            result = 31 * result + (marketingLabel != null ? marketingLabel.hashCode() : 0);
            result = 31 * result + repayMethod;
            result = 31 * result + (isCashback != null ? isCashback.hashCode() : 0);
            result = 31 * result + (yearRate != null ? yearRate.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (tbRate != null ? tbRate.hashCode() : 0);
            result = 31 * result + (buttonStatus != null ? buttonStatus.hashCode() : 0);
            result = 31 * result + (id != null ? id.hashCode() : 0);
            result = 31 * result + serveMonth;
            result = 31 * result + (termName != null ? termName.hashCode() : 0);
            temp = Double.doubleToLongBits(amount);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + (isTransfer != null ? isTransfer.hashCode() : 0);
            result = 31 * result + (addRate != null ? addRate.hashCode() : 0);
            result = 31 * result + (repayMethodName != null ? repayMethodName.hashCode() : 0);
            result = 31 * result + isNew;
            result = 31 * result + (isPause != null ? isPause.hashCode() : 0);
            temp = Double.doubleToLongBits(availAmount);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + isNewUser;
            result = 31 * result + (baseRate != null ? baseRate.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + serveDay;
            result = 31 * result + (status != null ? status.hashCode() : 0);
            result = 31 * result + (startAmount != null ? startAmount.hashCode() : 0);
            return result;
        }
    }
}

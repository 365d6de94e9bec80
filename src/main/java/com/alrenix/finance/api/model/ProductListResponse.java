/*
 * Gson-bound product list in which ProductListResponse wraps the "list" array of ProductInfo
 * records, and both classes override equals and hashCode by value. List equality delegates to
 * ProductInfo.equals element by element, so two responses match only when every product matches
 * field for field and in the same order. ProductInfo keeps most values, including amounts and
 * rates, as the raw strings received. Only addRate, beyondDeadline and topFlag are numeric.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListResponse {
    /**
     * Null when the "list" key is absent or null; equals and hashCode keep a null list apart from
     * an empty one.
     */
    @SerializedName("list")
    public List<ProductInfo> productList;


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // ProductListResponse.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ProductListResponse that = (ProductListResponse) o;

        // List.equals matches only lists of the same size with equal elements in the same order,
        // and each element is compared with ProductInfo.equals.
        return productList != null ? productList.equals(that.productList) : that.productList == null;

    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, while an empty list hashes to 1 under the List contract, which
        // matches equals keeping them apart.
        return productList != null ? productList.hashCode() : 0;
    }

    public static class ProductInfo {

        /**
         * The only double field; equals compares it with Double.compare, so 0.0 and -0.0 differ
         * and NaN equals NaN, which matches doubleToLongBits in hashCode.
         */
        @SerializedName("addRate")
        public double addRate;
        @SerializedName("availAmount")
        public String availAmount;
        /**
         * Keys with an "is" prefix land in fields without it: isRate here, and isPause, isCashback
         * and isBeyondTheDeadline below.
         */
        @SerializedName("isRate")
        public String rate;
        @SerializedName("isPause")
        public String pause;   //是否暂停
        @SerializedName("isCashback")
        public String cashback;
        /**
         * An int, unlike the string flags around it, so an absent key leaves it at 0.
         */
        @SerializedName("isBeyondTheDeadline")
        public int beyondDeadline;
        @SerializedName("id")
        public String productId;
        @SerializedName("tbRate")
        public String tbRate;
        @SerializedName("displayTerminal")
        public String displayTerminal;
        @SerializedName("repayMethodName")
        public String repayMethodName;
        @SerializedName("settlement")
        public String settlement;
        @SerializedName("baseRate")
        public String baseRate;
        @SerializedName("buttonContent")
        public String buttonContent;
        @SerializedName("type")
        public String type;
        @SerializedName("name")
        public String productName;
        @SerializedName("yearRate")
        public String yearRate;   //年化收益
        @SerializedName("term")
        public String term;
        @SerializedName("totalAmount")
        public String totalAmount;
        @SerializedName("limitAmount")
        public String limitAmount;
        /**
         * 1 when a newbee product is pinned to the bottom of the list.
         */
        @SerializedName("topFlag")
        public int topFlag;

        /**
         * Compares all twenty declared fields, primitives first so cheap mismatches return early.
         * String fields are compared null-safely, and two nulls count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProductInfo that = (ProductInfo) o;

            if (beyondDeadline != that.beyondDeadline) return false;
            if (topFlag != that.topFlag) return false;
            if (limitAmount != null ? !limitAmount.equals(that.limitAmount) : that.limitAmount != null)
                return false;
            if (Double.compare(that.addRate, addRate) != 0) return false;
            if (rate != null ? !rate.equals(that.rate) : that.rate != null) return false;
            if (displayTerminal != null ? !displayTerminal.equals(that.displayTerminal) : that.displayTerminal != null)
                return false;
            if (cashback != null ? !cashback.equals(that.cashback) : that.cashback != null)
                return false;
            if (repayMethodName != null ? !repayMethodName.equals(that.repayMethodName) : that.repayMethodName != null)
                return false;
            if (yearRate != null ? !yearRate.equals(that.yearRate) : that.yearRate != null)
                return false;
            if (pause != null ? !pause.equals(that.pause) : that.pause != null) return false;
            if (availAmount != null ? !availAmount.equals(that.availAmount) : that.availAmount != null)
                return false;
            if (totalAmount != null ? !totalAmount.equals(that.totalAmount) : that.totalAmount != null)
                return false;
            if (type != null ? !type.equals(that.type) : that.type != null)
                return false;
            if (baseRate != null ? !baseRate.equals(that.baseRate) : that.baseRate != null)
                return false;
            if (tbRate != null ? !tbRate.equals(that.tbRate) : that.tbRate != null)
                return false;
            if (productName != null ? !productName.equals(that.productName) : that.productName != null)
                return false;
            if (term != null ? !term.equals(that.term) : that.term != null)
                return false;
            if (productId != null ? !productId.equals(that.productId) : that.productId != null)
                return false;
            if (settlement != null ? !settlement.equals(that.settlement) : that.settlement != null)
                return false;
            return buttonContent != null ? buttonContent.equals(that.buttonContent) : that.buttonContent == null;

        }

        /**
         * Mixes the same twenty fields as equals, in a different order, with the usual multiplier
         * of 31. Any field added here must also be compared in equals, or equal products could get
         * different hashes. An instance whose strings are all null and whose numbers are all zero
         * hashes to 0, since each step adds 0 to 31 times 0.
         */
        @Override
        public int hashCode() {
            int result;
            long temp;
            result = rate != null ? rate.hashCode() : 0;
            result = 31 * result + beyondDeadline;
            result = 31 * result + topFlag;
            result = 31 * result + (limitAmount != null ? limitAmount.hashCode() : 0);
            result = 31 * result + (displayTerminal != null ? displayTerminal.hashCode() : 0);
            // Folds the 64-bit pattern of addRate into an int by XORing its high and low halves,
            // the same value Double.hashCode gives. For 1.0, the bits 0x3FF0000000000000 fold to
            // 0x3FF00000.
            temp = Double.doubleToLongBits(addRate);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            result = 31 * result + (cashback != null ? cashback.hashCode() : 0);
            result = 31 * result + (repayMethodName != null ? repayMethodName.hashCode() : 0);
            result = 31 * result + (yearRate != null ? yearRate.hashCode() : 0);
            result = 31 * result + (pause != null ? pause.hashCode() : 0);
            result = 31 * result + (availAmount != null ? availAmount.hashCode() : 0);
            result = 31 * result + (totalAmount != null ? totalAmount.hashCode() : 0);
            result = 31 * result + (type != null ? type.hashCode() : 0);
            result = 31 * result + (baseRate != null ? baseRate.hashCode() : 0);
            result = 31 * result + (tbRate != null ? tbRate.hashCode() : 0);
            result = 31 * result + (productName != null ? productName.hashCode() : 0);
            result = 31 * result + (term != null ? term.hashCode() : 0);
            result = 31 * result + (productId != null ? productId.hashCode() : 0);
            result = 31 * result + (settlement != null ? settlement.hashCode() : 0);
            result = 31 * result + (buttonContent != null ? buttonContent.hashCode() : 0);
            return result;
        }
    }
}

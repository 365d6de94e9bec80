/*
 * Gson-bound repayment schedule whose "list" items each hold the remaining days as a number and as
 * text, a bill date and a payment.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RepaymentListResponse {

    @SerializedName("list")
    public ArrayList<RepaymentItem> repaymentList;

    public static class RepaymentItem{
        @SerializedName("surplusDaysStr")
        public String surplusDaysStr;
        /**
         * Filled independently of surplusDaysStr, and nothing here keeps the two consistent.
         */
        @SerializedName("surplusDays")
        public int surplusDays;
        @SerializedName("billDate")
        public String billDate;   //还款时间
        @SerializedName("payment")
        public double payment;    //还款金额
    }
}

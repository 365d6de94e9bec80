/*
 * One installment of a repayment schedule: amount, installment number, repay type and expected
 * date, filled by Gson and Serializable for Java object serialization.
 */
package com.alrenix.lawapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 还款计划实体类
 */
public class RepaymentPlan implements Serializable {
    /**
     * 回款本息
     */
    @SerializedName("PLANREPAYAMOUNT")
    private String planRepayAmount;
    /**
     * 期数
     */
    @SerializedName("PLANREPAYNUM")
    private Integer planRepayNum;
    /**
     * 回款类型
     */
    @SerializedName("PLANREPAYTYPE")
    private String planRepayType;
    /**
     * 预计回款日期
     */
    @SerializedName("PLANREPAYDATE")
    private String planRepayDate;

    public String getPlanRepayAmount() {
        return planRepayAmount;
    }

    public void setPlanRepayAmount(String planRepayAmount) {
        this.planRepayAmount = planRepayAmount;
    }

    /**
     * A boxed Integer, so a missing PLANREPAYNUM yields null, not 0; assigning it to an int
     * unboxes and throws NullPointerException in that case.
     */
    public Integer getPlanRepayNum() {
        return planRepayNum;
    }

    public void setPlanRepayNum(Integer planRepayNum) {
        this.planRepayNum = planRepayNum;
    }

    public String getPlanRepayType() {
        return planRepayType;
    }

    public void setPlanRepayType(String planRepayType) {
        this.planRepayType = planRepayType;
    }

    /**
     * The date stays as received text, not a date object.
     */
    public String getPlanRepayDate() {
        return planRepayDate;
    }

    public void setPlanRepayDate(String planRepayDate) {
        this.planRepayDate = planRepayDate;
    }
}

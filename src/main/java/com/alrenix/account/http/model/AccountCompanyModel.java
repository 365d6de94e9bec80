/*
 * Holds a company account's details for Gson: purchasing roles as a string list, company name, a
 * province, city, district and street address, landline, contact person, the contact's department
 * and an invite code, each bound to the JSON key in its annotation.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field type here, String and ArrayList, is serializable, so an instance can be written
 * whole through Java serialization. Gson leaves a field null when the JSON lacks its key.
 */
public class AccountCompanyModel implements Serializable{
    /**
     * 所属采购类型，采购人-procurer，政府采购代理机构-agency，供应商 –supplier
     */
    @SerializedName("procurementType")
    public ArrayList<String> procurementType;
    /**
     * 公司名称
     */
    @SerializedName("companyName")
    public String companyName;
    /**
     * 公司所在省
     */
    @SerializedName("companyLocationProvince")
    public String companyLocationProvince;
    /**
     * 公司所在市
     */
    @SerializedName("companyLocationCity")
    public String companyLocationCity;
    /**
     * 公司所在区
     */
    @SerializedName("companyLocationDistrict")
    public String companyLocationDistrict;
    /**
     * 公司所在详细地址
     */
    @SerializedName("companyLocationAddress")
    public String companyLocationAddress;
    /**
     * 公司固定电话
     */
    @SerializedName("landlineTelphone")
    public String landlineTelphone;
    /**
     * 联系人
     */
    @SerializedName("contact")
    public String contact;
    /**
     * 联系人部门
     */
    @SerializedName("departmentOfContact")
    public String departmentOfContact;
    /**
     * 邀请码
     */
    @SerializedName("registerInviteCode")
    public String registerInviteCode;

}

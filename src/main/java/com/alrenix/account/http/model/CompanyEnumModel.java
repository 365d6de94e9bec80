/*
 * Decodes the allowed choices for procurement type and contact department, nested under one JSON
 * object.
 */
package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompanyEnumModel {
    /**
     * The JSON key is enum, a reserved word in Java, so the field carries another name.
     */
    @SerializedName("enum")
    public EnumValuesModel enumValues;

    public static class EnumValuesModel{
        @SerializedName("procurementType")
        public  ArrayList<String> procurementType;

        @SerializedName("departmentOfContact")
        public  ArrayList<String> departmentOfContact;
    }
}

package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * contractUrl is filled from the fydContractUrlApp key; renaming the Java field is harmless,
 * changing the annotation is not.
 */
public class ContractModel {
    @SerializedName("contractType")
    public String contractType;
    @SerializedName("contractTitle")
    public String contractTitle;
    @SerializedName("fydContractUrlApp")
    public String contractUrl;
    /**
     * Empty once the contract is ready; the detail page keeps asking while it is set.
     */
    @SerializedName("status")
    public String status;

}

/*
 * Gson reads the status, code and version strings of the data object into ResponseStatus.
 */
package com.alrenix.finance.api.model;

import com.google.gson.annotations.SerializedName;

public class DataResponse {

    @SerializedName("data")
    public ResponseStatus data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing DataResponse.
     */
    public class ResponseStatus {
        @SerializedName("status")
        public String status;
        @SerializedName("code")
        public String code;
        @SerializedName("version")
        public String version;
    }

}

package com.alrenix.account.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Login-password validity; code "102" means the password is about to expire, message is shown
 * to the user.
 */
public class PasswordValidityNotice {
    /**
     * Compared as text, so only the exact string "102" matches.
     */
    @SerializedName("code")
    public String code;

    /**
     * Shown to the user. Gson leaves it null when the field is missing.
     */
    @SerializedName("message")
    public String message;
}

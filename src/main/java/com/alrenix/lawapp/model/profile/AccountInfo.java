/*
 * Gson-mapped account summary holding phone, userName and avatar behind getters and setters.
 * AccountApi.tryLogin returns it as its parsed reply, and any key absent from the JSON leaves its
 * field null.
 */
package com.alrenix.lawapp.model.profile;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {
    
    @SerializedName(value = "phone")
    private String phone;

    
    @SerializedName(value = "userName")
    private String userName;

    
    @SerializedName(value = "avatar")
    private String avatar;

    
    public String getPhone() {
        return phone;
    }

    
    public void setPhone(String phone) {
        this.phone = phone;
    }

    
    public String getUserName() {
        return userName;
    }

    
    public void setUserName(String userName) {
        this.userName = userName;
    }

    
    public String getAvatar() {
        return avatar;
    }

    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}

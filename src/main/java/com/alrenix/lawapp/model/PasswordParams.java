package com.alrenix.lawapp.model;

/**
 * Stored gesture-password settings (GesturePwdApi.reqGesturePwd); no field is read.
 */
public class PasswordParams {
}

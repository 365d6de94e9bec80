/*
 * Entry point for picking a contact's phone number: asks for READ_CONTACTS with a rationale
 * message and hands the activity and listener to ContactPermissionCallback, which drives the rest.
 */
package com.torlenex.android.common.util;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

public class ContactPicker {

    public static void pickContact(FragmentActivity activity, OnContactSelectedListener listener) {
        PermissionUtil.requestPermission(activity, Manifest.permission.READ_CONTACTS,
                "选择联系人需要APP获取联系人读取的权限", new ContactPermissionCallback(activity, listener));
    }

    /**
     * Receives the display name and a number already stripped of spaces, hyphens and "+86".
     */
    public interface OnContactSelectedListener {
        void onContactSelected(String name, String phone);
    }
}

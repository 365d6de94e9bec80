/*
 * Continues a contact pick once READ_CONTACTS is resolved. On grant it starts the system contact
 * picker through ActivityResultHelper, passing itself to a ContactResultHandler so the result can
 * reach the activity and listener stored here. On denial it only shows a long toast, and the
 * listener is never called.
 */
package com.torlenex.android.common.util;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

final class ContactPermissionCallback implements PermissionUtil.PermissionResultListener {
    final FragmentActivity activity;
    final ContactPicker.OnContactSelectedListener listener;

    ContactPermissionCallback(FragmentActivity activity, ContactPicker.OnContactSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        ActivityResultHelper.startForResult(activity, intent, new ContactResultHandler(this));
    }

    @Override
    public void onPermissionDenied() {
        Toast.makeText(activity, "未授予联系人读取权限，无法跳转到系统联系人选择页面", Toast.LENGTH_LONG).show();
    }
}

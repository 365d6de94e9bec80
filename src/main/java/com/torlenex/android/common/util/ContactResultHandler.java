/*
 * Turns the picker's result into a name and phone number. It reads the chosen contact's id,
 * queries that contact's phone rows and normalizes each number. With one number it calls the
 * listener directly; with several it shows a choice dialog and leaves the call to
 * ContactChoiceListener.
 */
package com.torlenex.android.common.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

class ContactResultHandler extends ActivityResultHelper.ActivityResultCallback {

    final ContactPermissionCallback permissionCallback;

    ContactResultHandler(ContactPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onActivityResult(Fragment topFragment, int requestCode, Intent data) {
        try {
            ContentResolver contentResolver = permissionCallback.activity.getContentResolver();

            // Any failure here, such as a null data intent, is caught by the Throwable handler
            // below and only printed, so the listener is not called.
            Uri contactUri = data.getData();
            Cursor cursor = contentResolver.query(contactUri, null, null, null, null);

            String[] nameAry = new String[1];
            CharSequence[] phoneAry;
            // A picked URI with no rows skips the whole lookup, and nothing is reported.
            if (cursor.moveToFirst()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{contactId},
                        null);

                // Sized from the row count so the loop fills indices 0 to count minus one; with
                // zero rows nothing is reported.
                phoneAry = new CharSequence[phones.getCount()];

                if (phoneAry.length == 0) {
                    return;//一个绑定电话号都没有
                }

                for (int i = 0; phones.moveToNext(); i++) {
                    // Each row overwrites the name, so the display name from the last phone row is
                    // the one reported.
                    nameAry[0] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // For example, "+86 123-4567" becomes "1234567"; "+86" is removed anywhere in
                    // the string, not only at the start.
                    phoneAry[i] = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            .replace(" ", "")
                            .replace("-", "")
                            .replace("+86", "");
                }

                phones.close();

                // 只绑定一个手机号时无需让用户选择，直接返回该号码。
                if (phoneAry.length == 1) {
                    String phone = phoneAry[0].toString();
                    permissionCallback.listener.onContactSelected(nameAry[0], phone);
                }
                // 联系人绑定多个手机号的时候，展示给用户选择需要读取的号码。
                else {
                    new AlertDialog.Builder(permissionCallback.activity)
                            .setItems(phoneAry, new ContactChoiceListener(this, phoneAry, nameAry))
                            .create()
                            .show();

                }
            }
            cursor.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

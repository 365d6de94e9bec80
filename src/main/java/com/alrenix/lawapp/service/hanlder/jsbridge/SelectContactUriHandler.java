/*
 * Lets a web page pick a phone number from the device contacts. Once READ_CONTACTS is granted, it
 * launches the contact picker through a BridgeActivity and reads the picked contact's phone
 * numbers. It then hands one back by calling the page's onContactResult JavaScript function. A
 * single number is sent straight away; with several, a dialog lets the user choose. A denied
 * permission or a cancelled pick ends without calling the page.
 */
package com.alrenix.lawapp.service.hanlder.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;

import com.obveren.base.activity.PermissionActivity;
import com.obveren.base.utils.ContactUtils;
import com.obveren.core.base.BridgeActivity;
import com.obveren.core.base.BridgeCallback;
import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.RouterUri;

@RouterUri(value = "jsbridge://getContactPhoneNum")
public class SelectContactUriHandler {

    public static void start(Router router) {
        // Without a webView extra there is nowhere to deliver a number, so the whole flow is
        // skipped, including the permission request.
        final WebView webView = (WebView) router.getExtra("webView");
        if (webView != null) {
            final Context context = router.getContext();
            // The Chinese string is the rationale text handed to PermissionActivity along with the
            // permission.
            PermissionActivity.request(context, Manifest.permission.READ_CONTACTS, "如果禁用则不能选择联系人，需要手动输入", new PermissionActivity.Callback() {
                @Override
                public void onGranted() {
                    BridgeActivity.startForResult(ContactUtils.getPickContactIntent(), new BridgeCallback() {
                        @Override
                        public void onActivityResult(BridgeActivity activity, int resultCode, Intent data) {
                            // The bridge activity is finished before the lookup, so the choice
                            // dialog below is built on the context taken from the router, not on
                            // this activity.
                            activity.finish();
                            if (resultCode == Activity.RESULT_OK) {
                                handleContactPicked(webView, context, data.getData());
                            }
                        }
                    });
                }

                @Override
                public void onDenied() {

                }
            });

        }
    }

    /**
     * Reads the _ID column from the first row of the picked URI. It then queries every phone row
     * whose CONTACT_ID equals that ID and normalises each number before delivery.
     */
    private static void handleContactPicked(final WebView webView, final Context context, Uri dataUri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(dataUri, null, null, null, null);
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
            // The array is sized from the row count, so each phone row fills one slot in cursor
            // order. With no phone rows, both cursors are closed and the page gets nothing.
            final CharSequence[] items = new CharSequence[phones.getCount()];
            if (items.length == 0) {
                phones.close();
                cursor.close();
                return;
            }

            int index = 0;
            while (phones.moveToNext()) {
                String contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Spaces, hyphens and the +86 prefix are stripped in that order, so +86 138-0000
                // 0000 becomes +86138-00000000, then +8613800000000, then 13800000000.
                items[index] = contactNumber.replace(" ", "").replace("-", "").replace("+86", "");
                index++;
            }
            phones.close();

            if (items.length == 1) {
                String url = "javascript:onContactResult(\'" + items[0].toString() + "\')";
                webView.loadUrl(url);
            } else {
                // Dialog items keep the cursor row order, so which indexes the matching number.
                new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "javascript:onContactResult(\'" + items[which].toString() + "\')";
                        webView.loadUrl(url);
                    }
                }).create().show();
            }
        }
        // The contact cursor is closed here on both the found and the no-row path; only the early
        // return above closes it itself.
        cursor.close();
    }
}

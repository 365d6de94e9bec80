/*
 * Lets JavaScript pick a contact and get back a name and a phone number. chooseContact opens the
 * native picker and reads the picked contact's id. It then queries all phone rows for that id and
 * normalizes each number. With one number the result goes straight back; with several, a list
 * dialog lets the user choose. The callback is posted to the UI thread after 250 ms and receives
 * the display name and the chosen number.
 */
package com.alrenix.lawapp.component.rn.handler;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.alrenix.lawapp.component.rn.RnBundleLoader;
import com.obveren.base.activity.ContactHelperActivity;
import com.obveren.core.utils.exception.ExceptionLogger;

public class Rn2NativeContactChooserHandler extends ReactContextBaseJavaModule {

    public Rn2NativeContactChooserHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCContactChooser";
    }


    @ReactMethod
    public void chooseContact(final Callback callback) {
        ContactHelperActivity.pickContact(getCurrentActivity(), new ContactHelperActivity.OnContactPickedListener() {
            @Override
            public void onContactPicked(Uri uri) {
                try {
                    // A one-element array, so the anonymous Runnable and click listener can read
                    // the name set inside the loop. It ends up holding the display name of the
                    // last phone row read.
                    final String[] displayName = new String[1];
                    ContentResolver reContentResolverol = getCurrentActivity().getContentResolver();
                    Cursor cursor = reContentResolverol.query(uri, null, null, null, null);
                    // If the picked URI yields no row, nothing is reported and only this cursor is
                    // closed.
                    if (cursor.moveToFirst()) {
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor cursorInfo = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        // One slot per phone row of this contact; the loop below fills them in
                        // cursor order.
                        final CharSequence[] sequences = new CharSequence[cursorInfo.getCount()];
                        // A contact with no phone numbers ends the call with no callback, after
                        // both cursors are closed.
                        if (sequences.length == 0) {
                            cursorInfo.close();
                            cursor.close();
                            return;
                        }
                        int i = 0;
                        while (cursorInfo.moveToNext()) {
                            displayName[0] = cursorInfo.getString(cursorInfo.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            String number = cursorInfo.getString(cursorInfo.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Spaces, hyphens and the "+86" prefix are removed, so "+86 123-456"
                            // becomes "123456".
                            number = number.replace(" ", "");
                            number = number.replace("-", "");
                            number = number.replace("+86", "");
                            sequences[i] = number;
                            i += 1;
                        }
                        cursorInfo.close();
                        // With a single number no dialog is shown.
                        if (sequences.length == 1) {
                            final String phone = sequences[0].toString();
                            RnBundleLoader.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.invoke(displayName[0], phone);
                                }
                            }, 250);
                        } else {
                            // The items are the normalized numbers; the tapped index picks the
                            // number sent back, paired with the same name.
                            new AlertDialog.Builder(getCurrentActivity()).setItems(sequences, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String phone = sequences[which].toString();
                                    RnBundleLoader.runOnUiThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.invoke(displayName[0], phone);
                                        }
                                    }, 250);
                                }
                            }).create().show();
                        }
                    }
                    // Reached as soon as the multi-number dialog is shown, not after the user
                    // chooses. The cursor is closed while the dialog is still open; the dialog
                    // only uses the array already filled.
                    cursor.close();
                } catch (Throwable e) {
                    // Any throwable, including one from a missing activity or cursor, is logged
                    // and JS receives no callback.
                    ExceptionLogger.log(e);
                }
            }
        });
    }
}

package com.obveren.base.utils;

import android.content.Intent;
import android.provider.ContactsContract;

public class ContactUtils {

    /**
     * Intent that lets the user pick one contact; the result's data is the contact's Uri.
     */
    public static Intent getPickContactIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }
}

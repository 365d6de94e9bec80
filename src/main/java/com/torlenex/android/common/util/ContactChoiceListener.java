/*
 * Handles a tap in the multi-number dialog: which indexes the shown phone array, and the chosen
 * number goes to the original listener with the single name held in nameAry[0].
 */
package com.torlenex.android.common.util;

import android.content.DialogInterface;

class ContactChoiceListener implements DialogInterface.OnClickListener {
    final ContactResultHandler resultHandler;
    final CharSequence[] phoneAry;
    final String[] nameAry;

    ContactChoiceListener(ContactResultHandler handler,
                          CharSequence[] phoneAry,
                          String[] nameAry) {
        this.resultHandler = handler;
        this.phoneAry = phoneAry;
        this.nameAry = nameAry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phone = phoneAry[which].toString();
        resultHandler.permissionCallback.listener.onContactSelected(nameAry[0], phone);
    }
}

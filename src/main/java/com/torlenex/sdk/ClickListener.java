/*
 * Click listener whose onClick is empty, so clicks it receives do nothing.
 */
package com.torlenex.sdk;

import android.view.View;

public class ClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}

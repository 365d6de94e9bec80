package com.alrenix.lawapp.module.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Exits the app: started in place of the whole task (every other activity of it is finished),
 * it finishes itself at once.
 */
public class FinishActivity extends Activity {

    public static void finishApp(Activity activity) {
        Intent intent = new Intent(activity, FinishActivity.class);
        // CLEAR_TASK with NEW_TASK finishes every activity of the task before this one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing at once leaves the task empty, so the app closes.
        finish();
    }
}

package com.obveren.base.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obveren.base.R;
import com.obveren.core.http.ServerResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingPanelTest {

    @Test
    public void panelShowsLoadingThenFailureAndRetriesOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = LayoutInflater.from(activity).inflate(R.layout.base_loading_view, null);
        activity.setContentView(panel);
        final int[] retries = {0};
        // The retry callback only counts calls, so the test can tell ignored taps from retries.
        LoadingViewHelper helper = LoadingViewHelper.attach(panel, () -> retries[0]++);
        TextView message = (TextView) panel.findViewById(R.id.commonLoadingTxt);
        View tapToRetry = panel.findViewById(R.id.commonClickToRefreshTxt);

        helper.showLoading();
        assertEquals("加载中...", message.getText().toString());
        assertEquals(View.GONE, tapToRetry.getVisibility());
        // Taps while loading are ignored.
        panel.performClick();
        // Runs anything the tap posted, so a retry cannot be missed just because it was not run
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, retries[0]);

        helper.showError(ServerResultCode.NETWORK_ERROR, "网络不给力");
        assertEquals("网络不给力", message.getText().toString());
        assertEquals(View.VISIBLE, tapToRetry.getVisibility());

        panel.performClick();
        // After an error, a tap switches the panel back to loading at once, while the retry itself
        // runs only once the looper is idled.
        assertEquals("加载中...", message.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, retries[0]);

        helper.hide();
        // hide sets the whole panel to GONE, not just its message.
        assertEquals(View.GONE, panel.getVisibility());
    }
}

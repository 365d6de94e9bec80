package com.obveren.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brateria.android.common.widget.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dialog and widget behaviour the account and deposit screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class Base2WidgetsTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void confirmDialogButtonsCallTheirListeners() {
        final List<String> clicked = new ArrayList<>();
        ConfirmDialog.show(activity, "确定删除选中的消息？", "取消", v -> clicked.add("left"),
                "确定", v -> {
                    clicked.add("right");
                    // The right listener closes the dialog itself through the static
                    // ConfirmDialog.dialog handle. Neither button closes it on its own, so without
                    // this call the last assertion would fail.
                    ConfirmDialog.dialog.dismiss();
                });
        Dialog shown = ShadowDialog.getLatestDialog();
        assertSame(ConfirmDialog.dialog, shown);
        assertTrue(shown.isShowing());

        View root = shown.getWindow().getDecorView();
        // findByText returns null when no view has this label, so a renamed button fails here with
        // a NullPointerException.
        findByText(root, "取消").performClick();
        assertTrue("a button does not close the dialog by itself", shown.isShowing());
        findByText(root, "确定").performClick();
        assertEquals("[left, right]", clicked.toString());
        assertFalse(shown.isShowing());
    }

    @Test
    public void smsButtonCountsDownAndEnablesAgain() {
        BaseSmsButton button = new BaseSmsButton(activity);
        activity.setContentView(button);
        button.setText("获取验证码");
        // Disabling starts the 60-second countdown. The label set just before is what comes back
        // when the countdown ends.
        button.setEnabled(false);
        assertFalse(button.isEnabled());
        assertEquals("60s后重新获取", button.getText().toString());

        // Advancing the main looper clock by 1 s gives 59s. Another 59 s makes 60 s in all, which
        // re-enables the button and restores the saved label.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s后重新获取", button.getText().toString());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());

        // a failed send ends the countdown at once
        button.setEnabled(false);
        button.setSmsCodeFailed(false);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void clearEditTextClearsAndReportsText() {
        final List<String> texts = new ArrayList<>();
        ClearEditText edit = new ClearEditText(activity);
        // A fixed 600×120 size gives the view a real width once the looper idle below runs layout.
        // The touch position is derived from that width.
        activity.setContentView(edit, new ViewGroup.LayoutParams(600, 120));
        edit.setAfterTextChangedListener(texts::add);
        edit.requestFocus();
        edit.setText("13800138000");
        // Compound drawables come as left, top, right, bottom, so index 2 is the clear icon on the
        // right.
        assertTrue("clear icon shows for text with focus", edit.getCompoundDrawables()[2] != null);
        shadowOf(activity.getMainLooper()).idle();

        // This lands 2 px inside the right padding, where the clear icon sits, at y 60, half of
        // the 120 height.
        float x = edit.getWidth() - edit.getPaddingRight() - 2;
        long now = SystemClock.uptimeMillis();
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 60, 0));
        assertEquals("", edit.getText().toString());
        assertTrue(edit.getCompoundDrawables()[2] == null);
        // The listener sees every change: first the number, then the empty text left after
        // clearing.
        assertEquals("[13800138000, ]", texts.toString());
    }

    @Test
    public void detailScrollerSettlesOnThePageTheDragWentTowards() {
        final List<String> pages = new ArrayList<>();
        BaseJdNestedScrollView scroller = new BaseJdNestedScrollView(activity);
        android.widget.LinearLayout content = new android.widget.LinearLayout(activity);
        content.setOrientation(android.widget.LinearLayout.VERTICAL);
        content.addView(new View(activity), new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        content.addView(new View(activity), new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        scroller.addView(content);
        scroller.setOnPageSelectedListener(new BaseJdNestedScrollView.OnPageSelectedListener() {
            @Override
            public void onFirstPageSelected() {
                pages.add("first");
            }

            @Override
            public void onSecondPageSelected() {
                pages.add("second");
            }

            @Override
            public void onPageScrolled(float fraction) {
            }
        });
        android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
        frame.addView(scroller, new android.widget.FrameLayout.LayoutParams(400, 800));
        activity.setContentView(frame);
        shadowOf(activity.getMainLooper()).idle();
        // Each 10 px child is stretched to the 800 px scroller height, so the content is 2 × 800 =
        // 1600.
        assertEquals("each page is as tall as the scroller", 1600, content.getHeight());

        scroller.scrollTo(0, 100);   // less than a fifth of a page: back to the first page
        scroller.settle();
        scroller.scrollTo(0, 300);   // further: on to the second page
        scroller.settle();
        // A fifth of 800 is 160. Settling at 100 returns to the first page without a report, 300
        // reports "second", and the toggle reports "first".
        scroller.togglePage();
        assertEquals("[second, first]", pages.toString());
    }

    /**
     * Depth-first in child order, returning the first match, or null when none matches.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

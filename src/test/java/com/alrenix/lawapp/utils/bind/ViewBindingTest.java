package com.alrenix.lawapp.utils.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.alrenix.lawapp.R;
import com.alrenix.lawapp.module.finance.activity.GuideActivity;
import com.alrenix.lawapp.module.trc.module.main.home.TrcScanCodeLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {

    @Test
    public void layoutAndBoundViewsComeFromTheAnnotations() {
        // GuideActivity never calls setContentView: its @LayoutBinding layout is set and its
        // @BindView pager is filled before its onCreate hands the pager its pages.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // Four pages can only be there if the pager was bound before onCreate handed it its pages.
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void clickBindingCallsTheAnnotatedMethod() {
        // Close is bound to onCloseClick(), which leaves the screen.
        TrcScanCodeLoginActivity login = Robolectric.buildActivity(TrcScanCodeLoginActivity.class).setup().get();
        // Checked before the click, so the finish can only come from the bound method.
        assertFalse(login.isFinishing());
        login.findViewById(R.id.activity_trc_scan_qr_code_close).performClick();
        assertTrue(login.isFinishing());
    }
}

package com.obveren.base.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alrenix.finance.R;
import com.alrenix.finance.api.model.BankCardInfo;
import com.alrenix.finance.fragment.cunguan.beijing.authen.FinanceBjcgAuthenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasePageTest {

    @Test
    public void pageFillsItsToolbarAndViewsAndItsBackButtonLeaves() {
        BankCardInfo card = new BankCardInfo();
        card.name = "张三";
        card.cardNo = "6222020200112233445";
        card.preMobile = "13812345678";
        Application app = RuntimeEnvironment.getApplication();
        // Launched from the application context, so the start is read from the application's
        // shadow.
        FragmentHostActivity.launch(app, FinanceBjcgAuthenFragment.newInstance(card));
        Intent started = shadowOf(app).getNextStartedActivity();
        FragmentActivity host = Robolectric.buildActivity(FragmentHostActivity.class, started).setup().get();

        assertEquals("北京银行开户", ((TextView) host.findViewById(R.id.toolbar_title)).getText().toString());
        TextView right = (TextView) host.findViewById(R.id.toolbar_right_txt);
        // The right-hand toolbar text is hidden unless the page sets it, so this checks both that
        // it shows and what it says.
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("支持银行", right.getText().toString());
        // The name field is filled from the BankCardInfo handed to newInstance.
        assertEquals("张三", ((TextView) host.findViewById(R.id.financialNameEditNew)).getText().toString());

        host.findViewById(R.id.toolbar_back_btn).performClick();
        // The toolbar back button finishes the host activity rather than just the fragment.
        assertTrue(host.isFinishing());
    }
}

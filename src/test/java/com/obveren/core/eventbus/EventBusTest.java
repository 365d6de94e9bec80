package com.obveren.core.eventbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /** Subscribes like FinanceFragment.updateBadge (event 1001) and FinanceSettingFragment (several codes). */
    public static class Page {
        final List<String> received = new ArrayList<>();

        @Action(1001)
        public void updateBadge(boolean hasBadge, String type) {
            // Arguments after the event code reach the parameters in order, so post(1001, true,
            // "9") records "true/9".
            received.add(hasBadge + "/" + type);
        }

        /**
         * One method serves both codes. A code no method declares, like 1018, is dropped without
         * error.
         */
        @Action({1022, 2005})
        public void onFinishEvent() {
            received.add("finish");
        }
    }

    private final Page page = new Page();

    @After
    public void tearDown() {
        // The default bus is shared by the whole process, so the page is removed after every test.
        // The first test has already unregistered it, so a second unregister must not throw.
        EventBus.getDefault().unregister(page);
    }

    @Test
    public void postReachesTheAnnotatedActionWithItsArguments() {
        EventBus.getDefault().register(page);
        EventBus.getDefault().post(1001, true, "9");
        EventBus.getDefault().post(2005);
        EventBus.getDefault().post(1018, "other code");
        assertEquals("[true/9, finish]", page.received.toString());

        EventBus.getDefault().unregister(page);
        EventBus.getDefault().post(1022);
        assertEquals(2, page.received.size());
    }

    @Test
    public void postFromAnotherThreadIsDeliveredOnTheMainThread() throws Exception {
        EventBus.getDefault().register(page);
        Thread poster = new Thread(() -> EventBus.getDefault().post(1001, false, "7"));
        poster.start();
        poster.join();
        // A post from another thread is not delivered on the posting thread. It arrives only once
        // the main looper runs.
        assertEquals(0, page.received.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false/7]", page.received.toString());
    }
}

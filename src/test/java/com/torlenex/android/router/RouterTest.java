package com.torlenex.android.router;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obveren.core.eventbus.Action;
import com.obveren.core.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** Receives what jsbridge://viewpager posts (event 2004, the "state" query parameter). */
    public static class PagerState {
        final List<Boolean> states = new ArrayList<>();

        @Action(2004)
        public void onState(Boolean state) {
            states.add(state);
        }
    }

    private final PagerState pager = new PagerState();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(pager);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(pager);
        RouterConfig.getInstance().setRedirectAdapter(null).setFallbackHandler(null);
    }

    @Test
    public void uriReachesItsHandlerWithItsQueryParameters() {
        Router.from(activity).to("jsbridge://viewpager?state=false");
        assertEquals(Collections.singletonList(false), pager.states);
    }
}

package com.obveren.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.obveren.base.utils.EncryptUtils;
import com.torlenex.android.common.util.AppInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the shared helpers that the login, deposit and cached-screen jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class Base2HelperRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneInputIsGroupedAndDisplayIsMasked() {
        EditText edit = new EditText(app);
        edit.setText("13800138000");
        KeyboardUtils.formatPhoneInput(edit);
        assertEquals("138 0013 8000", edit.getText().toString());
        assertEquals(13, edit.getSelectionStart());
        KeyboardUtils.formatPhoneInput(edit);
        assertEquals("138 0013 8000", edit.getText().toString());

        assertEquals("138****8000", KeyboardUtils.formatPhone("13800138000"));
        assertEquals("6222 0202 0000 1234", KeyboardUtils.formatCardNo("6222020200001234"));
    }

    @Test
    public void cachedValueIsReadBackByItsKeyAndRemoved() throws Exception {
        AppInitializer.init(app);
        AppInitializer.save("TEST_CACHE_KEY", new ArrayList<>(Arrays.asList("a", "b")));
        final Object[] got = {"unset"};
        AppInitializer.load(new AppInitializer.Callback<ArrayList<String>>() {
            @Override
            public void onResult(ArrayList<String> value) {
                got[0] = value;
            }
        }, "TEST_CACHE_KEY");
        for (int i = 0; i < 100 && "unset".equals(got[0]); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("a", "b"), got[0]);

        AppInitializer.remove("TEST_CACHE_KEY");
        assertNull(AppInitializer.get("TEST_CACHE_KEY", ArrayList.class));
    }

    @Test
    public void repeatClickIsBlockedForTheGivenTime() {
        Button button = new Button(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(button);
        ClickUtils.preventRepeatClick(button, 500);
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(button.isEnabled());
    }

    @Test
    public void storedValuesAreEncryptedAndReadBack() {
        String stored = EncryptUtils.encrypt("token-123");
        assertFalse(stored.contains("token-123"));
        assertNotEquals(stored, EncryptUtils.encrypt("token-123"));
        assertEquals("token-123", EncryptUtils.decrypt(stored));
        assertEquals("", EncryptUtils.decrypt(""));
    }
}

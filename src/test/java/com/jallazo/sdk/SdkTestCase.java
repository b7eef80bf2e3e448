package com.jallazo.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.jallazo.sdk.config.AdConfigStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Robolectric gives each test a new app; the library's process-wide caches are cleared for it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    @Before
    public void clearProcessCaches() throws Exception {
        // Nulling the singleton makes getInstance build a fresh store for this test's app instead
        // of keeping the previous one's state.
        field(AdConfigStore.class, "instance").set(null, null);
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
    }

    /**
     * Gives access to private fields, static ones included. Pass null as the target for those.
     */
    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each wait. The loop gives up after 200 rounds of 25 ms,
        // about 5 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // Fails the test instead of letting it carry on with the condition unmet.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The first Button under the view: the placeholder's button, or a dialog's. */
    public static Button button(View view) {
        // Depth-first in child order. Returns null when there is no button, and callers
        // dereference the result directly.
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = button(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

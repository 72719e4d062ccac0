package com.obroro.android.vidit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.data.DbDataProvider_;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric with the manifest's application class; the data provider singleton
 * is dropped after each test, as its database goes with the test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void resetDataProvider() throws Exception {
        Field instance = DbDataProvider_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static DbDataProvider dataProvider() {
        return DbDataProvider_.getInstance_(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper, where the tasks post their results, until the condition holds; its
     * clock goes on with the wait, so delayed messages come due.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

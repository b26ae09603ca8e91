/*
 * Polls a condition until it holds or the time runs out, which fails the test. Each round moves
 * the paused main looper 50 ms on, so callbacks posted from other threads run, then sleeps 50 ms
 * of real time.
 */
package com.normelia.WaWaAndroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for work on other threads (OkHttp, timers, the stand-in server) while running the paused main looper. */
public final class TestUtil {

    private TestUtil() {
    }

    public static void await(String what, int seconds, BooleanSupplier condition) {
        // For 10 seconds the end is 10,000 ms later; multiplying by 1000L keeps the product a
        // long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep gives background threads time to finish their work.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}

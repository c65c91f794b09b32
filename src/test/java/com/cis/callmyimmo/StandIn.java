/*
 * Shared by the app tests. start makes sure a local Server is running and returns the base URL
 * that the app reads from the callmyimmo.server property. waitFor pumps the main looper so the
 * request callbacks run.
 */
package com.cis.callmyimmo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.Server;

/** Points the app at the stand-in server from stubs/, started here unless callmyimmo.server names one. */
public final class StandIn {
    public static String start() throws IOException {
        // A server is started only when the property is unset, so later calls in the same JVM
        // reuse the first one, and a preset property points the tests elsewhere. Port 0 lets the
        // OS pick a free port.
        if (System.getProperty("callmyimmo.server") == null)
            System.setProperty("callmyimmo.server", "http://127.0.0.1:" + Server.start(0).getAddress().getPort() + "/");
        return System.getProperty("callmyimmo.server");
    }

    /** Runs the main looper, where Volley delivers, until done holds; fails after about ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of a 20 ms sleep, which lets the network threads progress, each followed by
        // 100 ms of idled looper time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more so a condition that never held fails the test with an assertion.
        assertTrue(done.getAsBoolean());
    }
}

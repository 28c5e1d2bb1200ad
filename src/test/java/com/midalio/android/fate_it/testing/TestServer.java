package com.midalio.android.fate_it.testing;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** One server stand-in for the test run, on a free port of 127.0.0.1, named to the app through server_url. */
public final class TestServer {

    private static AppServer server;

    private TestServer() {
    }

    public static synchronized AppServer get() {
        if (server == null) {
            try {
                server = AppServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("server_url", server.url());
        }
        return server;
    }

    /** Runs the main looper (and its clock, 20 ms a step) until the condition holds, at most 20 s: the app's HTTP calls answer on other threads. */
    public static void until(String what, Callable<Boolean> condition) {
        try {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 1000; i++) {
                main.idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
                main.idleFor(Duration.ofMillis(20));
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out: " + what);
    }
}

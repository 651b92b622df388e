/*
 * Connects the app's networking to a StubServer on this machine and gives tests a bounded wait on
 * the main looper. serve starts the server on its first call only. On every call it gives OkGo a
 * client that swaps scheme, host and port, so the app's own paths and queries reach the local
 * server unchanged. idleUntil runs the looper's ready messages between checks of a condition.
 */
package com.obbevik.ddz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.lzy.okgo.OkGo;
import com.obbevik.ddz.stubserver.StubServer;
import java.util.function.BooleanSupplier;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Shared by the tests and the start: the backend stand-in on this machine, OkGo pointed at it, and
 * waiting on the main looper while its answers come in.
 */
public final class TestHost {
    private static StubServer server;

    private TestHost() {
    }

    /** Starts the stand-in server once and hands OkGo a client that sends every request to it, path kept. */
    public static synchronized StubServer serve() throws Exception {
        // Being synchronized, together with this null check, keeps two threads from starting two
        // servers.
        if (server == null) {
            server = StubServer.start();
        }
        final HttpUrl local = HttpUrl.get(server.url());
        // A brand-new client is built each time, so interceptors added by an earlier Flow.serve
        // are dropped.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder()
                                .scheme(local.scheme()).host(local.host()).port(local.port()).build())
                        .build()))
                .build());
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // idle runs only messages already due and does not advance the clock, so delayed posts
            // need Flow.until instead.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting on the main looper", System.currentTimeMillis() < end);
            // The sleep gives background network threads time to answer and post back before the
            // next pass.
            Thread.sleep(10);
        }
    }
}

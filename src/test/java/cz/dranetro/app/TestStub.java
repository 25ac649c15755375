/*
 * Shared helpers for the screen tests. start brings up one stub server per JVM and repoints the
 * app's endpoints at it, and login signs in through the app's own client. await pumps the
 * Robolectric main looper while background threads run, until a condition holds; awaitStarted
 * builds on await to catch the intent an activity fires.
 */
package cz.dranetro.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;

import cz.dranetro.app.app.Endpoints;
import cz.dranetro.app.events.ActivityComponent_;
import cz.dranetro.app.model.request.LoginRequest;
import stubs.server.StubServer;

/**
 * The stub server for screen tests, and waiting for the screens' background work.
 */
public final class TestStub {

    /**
     * Null until the first start; later calls reuse it, so data written by one test is seen by the
     * next.
     */
    private static StubServer server;

    private TestStub() {
    }

    /**
     * Starts the stub once (a free port; its state is shared by the tests) and points the app at it.
     * Also delays frames, so the endlessly spinning LoadingView doesn't keep the main looper busy.
     */
    public static synchronized StubServer start() throws IOException {
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        if (server == null)
            server = StubServer.start(0);
        // Set on every call, not only the first, so a test that pointed the app at another server
        // is undone by the next setUp.
        Endpoints.setBaseUrl(server.baseUrl());
        return server;
    }

    /** Signs in through the app's client; the session keeps the token the answer carries. */
    public static void login(Context context, String email, String password) {
        ActivityComponent_.getInstance_(context).getMiClient().login(new LoginRequest(email, password));
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time (so layout passes run), until the condition
     * holds; background calls finish meanwhile. 10 s at most.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                // Real sleep between looper slices gives the background threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the given one starts. */
    public static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is kept in the
        // one-slot array, which the lambda may write because the array reference itself never
        // changes.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}

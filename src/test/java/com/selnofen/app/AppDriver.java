package com.selnofen.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.selnofen.app.config.AppData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Drives the app as a person would under Robolectric: starts the stub server once, launches the
 * launcher, and waits on the paused main looper for Volley's answers.
 */
public final class AppDriver {

    private static StubServer server;

    private AppDriver() {
    }

    /** Starts the stub server once per JVM and clears the app's static state. */
    public static void fresh() {
        if (server == null) {
            try {
                server = StubServer.start(Integer.getInteger("stub.port", 18765),
                        Paths.get(System.getProperty("stub.data", "stubs/data")));
            } catch (UncheckedIOException e) {
                // A test with its own @Config runs in another Robolectric sandbox of this JVM,
                // whose copy of this class may have started the server already.
                if (!(e.getCause() instanceof BindException)) {
                    throw e;
                }
            }
        }
        // Normal permissions are granted at install on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        AppData.setSavedContents(null);
        AppData.setStaticPages(null);
        AppData.setLoggedInUser(null);
        AppData.resetSearchData();
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Idles the main looper until the condition holds; false after 15 seconds. */
    public static boolean waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Launches the launcher and waits until it opens the next screen or shows a dialog. */
    public static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || dialogMessage() != null);
        return splash;
    }

    /** Launches the app and returns its main screen after start-up. */
    public static MainActivity startApp() {
        return next(launch(), MainActivity.class);
    }

    /** Builds the activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    /** Hands the finished activity's result to the activity that started it for a result. */
    public static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** Stops Volley's dispatchers, so the app's next requests wait unanswered in the queue. */
    public static void holdReplies() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.stop();
        // stop() only interrupts the dispatchers: one that has not woken yet could still take the
        // next request, so they are waited for.
        try {
            Field dispatchers = RequestQueue.class.getDeclaredField("mDispatchers");
            Field cacheDispatcher = RequestQueue.class.getDeclaredField("mCacheDispatcher");
            dispatchers.setAccessible(true);
            cacheDispatcher.setAccessible(true);
            for (Thread dispatcher : (Thread[]) dispatchers.get(queue)) {
                dispatcher.join();
            }
            ((Thread) cacheDispatcher.get(queue)).join();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the dispatchers again and waits until that many held requests have been answered. */
    public static void releaseReplies(int count) {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        AtomicInteger finished = new AtomicInteger();
        RequestQueue.RequestFinishedListener<Object> listener = request -> finished.incrementAndGet();
        queue.addRequestFinishedListener(listener);
        queue.start();
        boolean answered = waitUntil(() -> finished.get() >= count);
        queue.removeRequestFinishedListener(listener);
        if (!answered) {
            throw new AssertionError(finished.get() + " of " + count + " held requests answered");
        }
    }

    /** Lets fragment transactions, animations and pending messages run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks a view found in the activity, then lets the main looper run. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The text of a dialog's message, or null when none is showing. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    public static android.support.v4.app.Fragment fragment(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }
}

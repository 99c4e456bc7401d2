package com.ixtadex.carworld;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.utils.PreferencesHelper;

import apiserver.ApiServer;

/** Runs the app in Robolectric against the API server's replacement, started for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    /**
     * The device's part: a Filter runs on its own worker thread. Robolectric's runs in place, which
     * blocks the search adapters that wait there for an answer delivered on the main thread.
     */
    @Implements(Filter.class)
    public static class DeviceFilter {
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("cw_site_url", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the Remote Config completion reach GlobalReferenceEngine, as it does once the app runs. */
    @Before
    public void applyRemoteConfig() {
        // The device's part: a real device has an ANDROID_ID, which the request headers carry.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Idles the main looper until the condition holds: HTTP answers come from real threads. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The activity that the given one started next, built and resumed. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        await(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, next != null);
        assertTrue("started " + next.getComponent() + ", not " + type, next.getComponent().getClassName().equals(type.getName()));
        return start(type, next);
    }

    /** Logs a customer in as LoginActivity does once the sign-in service has given a token. */
    protected static Customer login(String token) {
        Customer customer = answer("login", handler -> TaskHandler.newInstance().authenticateUser(RuntimeEnvironment.getApplication(), "GOOGLE", token, handler));
        PreferencesHelper.setAuthSuccessful(true);
        return customer;
    }

    /** Makes a TaskHandler call and waits for its answer; an error answer fails the test. */
    protected static <T> T answer(String what, Consumer<TaskHandler.ResponseHandler<T>> call) {
        List<T> out = new ArrayList<>();
        call.accept(new TaskHandler.ResponseHandler<T>() {
            @Override
            public void onResponse(T response) {
                out.add(response);
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        await(what, () -> !out.isEmpty());
        return out.get(0);
    }

    /** Taps the nearest clickable view around the text shown, as a user would. */
    protected static void click(View root, String text) {
        layout(root);
        View v = find(root, text);
        assertTrue("nothing shows " + text + " in " + texts(root), v != null);
        while (!v.hasOnClickListeners() && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof RecyclerView) layout((RecyclerView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Lays a list out tall enough that its rows exist as views. */
    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1));
    }

    /** Scrolls a list of this height as a finger does, to its end and back, twice, so rows leave and come back rebound. */
    protected static void scroll(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        for (int i = 0; i < 4; i++)
            for (int dy = i % 2 == 0 ? 40 : -40; list.canScrollVertically(dy); ) list.scrollBy(0, dy);
    }

    /** The most views that any shown row holds in its view of this id. */
    protected static int most(RecyclerView list, int id) {
        layout(list);
        int most = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup g = list.getChildAt(i).findViewById(id);
            if (g != null) most = Math.max(most, g.getChildCount());
        }
        return most;
    }

    /** The live threads that send HTTP requests: each request queue starts its own. */
    protected static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }
}

/*
 * Drives SplashActivity under Robolectric against the shared test server, stopping that server
 * around a launch to check the start without it. With no earlier launch, the test expects the
 * error toast and no next screen. After an online launch has reached MainActivity, the offline
 * launch is expected to open the home screen with its widgets anyway. A third case scrolls the
 * home widget list and checks its ad rows.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The start without the server: an error toast with nothing cached, the cached copy otherwise; the home list scrolled. */
public class StartCasesTest extends AppTest {

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Runs the launch with the server stopped, then starts it again on its port. */
    private static void withServerStopped(Runnable launch) throws Exception {
        int port = server.getPort();
        server.stop();
        try {
            launch.run();
        } finally {
            // Restarting in finally, on the port read before the stop, keeps the server reachable
            // at the same address for later tests even when the launch throws.
            server = ApiServer.start(port);
        }
    }

    @Test
    public void withNothingCachedTheSplashShowsTheError() throws Exception {
        withServerStopped(() -> {
            SplashActivity splash = launch();
            String error = splash.getString(R.string.error_message);
            await("error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(splash).getNextStartedActivity());
        });
    }

    @Test
    public void aCachedCopyOpensTheHomeScreenAtOnce() throws Exception {
        // The first launch runs with the server up and must reach MainActivity before the server
        // stops, so the offline launch that follows has a copy to fall back on.
        follow(launch(), MainActivity.class);
        withServerStopped(() -> {
            SplashActivity splash = launch();
            idle();
            // Peek leaves the intent queued, so follow on the next line can still take it.
            assertNotNull(shadowOf(splash).peekNextStartedActivity());
            MainActivity main = follow(splash, MainActivity.class);
            RecyclerView widgets = main.findViewById(R.id.widgetsRecyclerView);
            await("home widgets", () -> widgets.getAdapter() != null && texts(widgets).contains("Maruti Suzuki"));
        });
    }

    @Test
    public void theHomeListScrolledHoldsOneAdInEachAdRow() {
        RecyclerView widgets = NewCarsTest.home().findViewById(R.id.widgetsRecyclerView);
        scroll(widgets, 300);
        assertEquals(1, most(widgets, R.id.betweenAd));
    }
}

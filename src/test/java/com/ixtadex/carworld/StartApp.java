/*
 * Starts the app from its splash screen and follows it to the home screen. It then waits for the
 * widgets list to fill, prints every widget text and expects one brand name among them.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The app's start: the launcher fetches the front data and opens the home screen. README runs it. */
public class StartApp extends AppTest {

    @Test
    public void splashOpensHomeScreenWithTheServersWidgets() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = follow(splash, MainActivity.class);
        RecyclerView widgets = main.findViewById(R.id.widgetsRecyclerView);
        await("home widgets", () -> widgets.getAdapter() != null && widgets.getAdapter().getItemCount() > 0);
        List<String> shown = texts(widgets);
        System.out.println("Home screen shows:");
        for (String s : shown) System.out.println("  " + s);
        assertTrue(shown.toString(), shown.contains("Maruti Suzuki"));
    }
}

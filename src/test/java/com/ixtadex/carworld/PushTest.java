/*
 * Feeds Firebase messages straight into ExtendedFirebaseMessagingService, which Robolectric
 * creates fresh before each test, and inspects what it posts. receive adds the notification keys
 * only when a title is given. shown reads notification id 1001 from the shadow
 * NotificationManager. The tests check the tap Intent's route, which messages post nothing, and
 * that a new token reaches the request headers.
 */
package com.ixtadex.carworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixtadex.carworld.service.ExtendedFirebaseMessagingService;
import com.ixtadex.carworld.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push messages become notifications that open SplashActivity with their data; the token goes out as a header. */
public class PushTest extends AppTest {

    private ExtendedFirebaseMessagingService service;

    @Before
    public void createService() {
        service = Robolectric.setupService(ExtendedFirebaseMessagingService.class);
    }

    /** The messaging service's part: a message with (title != null) or without a notification payload, plus data. */
    private void receive(String title, String... data) {
        Bundle b = new Bundle();
        // The gcm.n.* keys form a RemoteMessage's notification part. Without them the message is
        // data-only.
        if (title != null) {
            b.putString("gcm.n.e", "1");
            b.putString("gcm.n.title", title);
            b.putString("gcm.n.body", "Tap to see it");
        }
        // Data pairs follow, key then value, so an even count is required.
        for (int i = 0; i < data.length; i += 2) b.putString(data[i], data[i + 1]);
        service.onMessageReceived(new RemoteMessage(b));
    }

    private static Notification shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only id 1001 is examined, and null means nothing was posted under it.
        return shadowOf(nm).getNotification(1001);
    }

    @Test
    public void tappingTheNotificationOpensTheScreenItsDataNames() {
        receive("Swift price drop", "type", "ACTIVITY", "activityName", "CAR_MODEL_DETAILS", "objectId", "101");
        Notification n = shown();
        assertEquals("Swift price drop", shadowOf(n).getContentTitle().toString());
        // The PendingIntent's saved Intent is what a tap launches. It must target SplashActivity
        // and carry the message data.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // The route finishes the splash in onCreate, so (as on a device) it is never resumed.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).create().get();
        // Reaching the details screen from this Intent shows the routing data survived the trip
        // through the notification.
        CarModelDetailsActivity details = follow(splash, CarModelDetailsActivity.class);
        TextView title = details.findViewById(R.id.action_bar_title);
        await("Swift's details", () -> "Swift".equals(title.getText().toString()));
    }

    @Test
    public void newerVersionAndDataOnlyMessagesShowNothing() {
        // An appVersionV2 of 3, above the app's own 2, suppresses the notification, while 2 lets
        // it through.
        receive("For a newer app", "appVersionV2", "3");
        assertNull(shown());
        // A data-only message posts nothing, even when it carries a route.
        receive(null, "type", "BROWSER", "link", "https://offers.example/");
        assertNull(shown());
        receive("", "appVersionV2", "2");
        // An empty title falls back to the app name.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), shadowOf(shown()).getContentTitle().toString());
    }

    @Test
    public void aNewTokenGoesOutAsTheFcmTokenHeader() {
        // The NEW_TOKEN action goes through the SDK's handleIntent dispatch, the same entry a
        // system delivery uses.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));
        // The stored token must appear in the request headers under fcmToken.
        assertEquals("fcm-token-1", Utils.getRequestHeaders(RuntimeEnvironment.getApplication()).get("fcmToken"));
    }
}

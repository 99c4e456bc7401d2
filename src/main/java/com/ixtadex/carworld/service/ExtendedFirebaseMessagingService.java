/*
 * Turns incoming Firebase push messages into system notifications and keeps the stored
 * registration token current. onMessageReceived first drops any message whose required app version
 * is newer than the installed build. sendNotification then builds a notification that reopens
 * SplashActivity with the message's data as extras. It adds a downloaded big picture when an image
 * URL is present.
 */
package com.ixtadex.carworld.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.pm.PackageInfoCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.SplashActivity;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ExtendedFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (!isAppVersionCompatible(remoteMessage))
            return;
        sendNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is written only when it differs from the stored one, compared ignoring case.
        if (!token.equalsIgnoreCase(PreferencesHelper.getKeyToken()))
            PreferencesHelper.setKeyToken(token);
    }

    private void sendNotification(RemoteMessage remoteMessage) {

        // Messages without a notification payload, such as data-only messages, produce no
        // notification.
        if (remoteMessage != null && remoteMessage.getNotification() != null) {

            Intent intent = new Intent(this, SplashActivity.class);
            if (!remoteMessage.getData().isEmpty()) {
                for (String key : remoteMessage.getData().keySet()) {
                    intent.putExtra(key, remoteMessage.getData().get(key));
                }
            }
            // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
            // makes the splash screen begin a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // With a fixed request code and FLAG_UPDATE_CURRENT, each notification reuses the same
            // PendingIntent, and its extras are replaced with the latest message's data.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            String title = (Utils.isNullOrEmpty(remoteMessage.getNotification().getTitle())) ?
                    getString(R.string.app_name) : remoteMessage.getNotification().getTitle();

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // This channel ID must match the channel created below for Android O and later.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "CHANNEL_ID")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(title)
                            .setContentText(remoteMessage.getNotification().getBody())
                            .setAutoCancel(true)
                            .setSound(soundUri)
                            .setContentIntent(pendingIntent);

            if (remoteMessage.getNotification().getImageUrl() != null) {
                // The image is downloaded synchronously; if that fails, the notification is still
                // posted without the picture.
                Bitmap bitmap = getBitmapFromURL(remoteMessage.getNotification().getImageUrl().toString());
                if (bitmap != null) {
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                            .setBigContentTitle(title)
                            .setSummaryText(remoteMessage.getNotification().getBody()));
                }
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            //Requires In Android Oreo
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not add a second one, so this can
                // run for every message.
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID", "CHANNEL NAME", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // A fixed notification ID means each new message replaces the one already showing
            // instead of stacking.
            notificationManager.notify(1001, notificationBuilder.build());
        }
    }

    /**
     * Returns null on any error, such as a bad URL, a failed connection or undecodable image data;
     * once a connection is opened, it is disconnected in every case.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return bitmap;
    }

    /**
     * A message may carry appVersionV2, the minimum version code it needs; without it the message
     * is accepted. For example, a value of 42 is rejected on an install with version code 41 and
     * accepted on 42 or above. If the package lookup fails, the installed version counts as 0, so
     * any positive requirement rejects the message.
     */
    private boolean isAppVersionCompatible(RemoteMessage remoteMessage) {
        String pushAppVersion = remoteMessage.getData().get("appVersionV2");
        if (Utils.isNullOrEmpty(pushAppVersion)) return true;
        int iPushAppVersion = Integer.parseInt(pushAppVersion);

        long currentVersionNumber = 0;
        try {
            currentVersionNumber = PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return !(currentVersionNumber < iPushAppVersion);
    }
}

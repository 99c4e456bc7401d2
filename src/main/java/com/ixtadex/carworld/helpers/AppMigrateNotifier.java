package com.ixtadex.carworld.helpers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixtadex.carworld.R;

import org.json.JSONObject;

/**
 * Asks the user to move to a new app, from the remote config value migrate_app_config:
 * {"enabled":true,"title":"...","message":"...","packageName":"com.example.newapp"}.
 * It is enabled only when "enabled" is true and packageName is given. "[app_name]" in the message
 * is replaced by the app's name. The dialog's button opens the new app's store page.
 */
public class AppMigrateNotifier {

    /** Static, like AppUpdateNotifier's canSkip: the dialog is shown at most once per process. */
    private static boolean shown = false;

    private JSONObject json;

    public AppMigrateNotifier() {
    }

    public AppMigrateNotifier setJson(JSONObject json) {
        this.json = json;
        return this;
    }

    public boolean isEnabled() {
        return json != null && json.optBoolean("enabled", false)
                && !json.optString("packageName", "").trim().isEmpty();
    }

    public void showDialog(Context context) {
        if (!isEnabled() || shown) {
            return;
        }
        final String packageName = json.optString("packageName").trim();
        String appName = context.getString(R.string.app_name);
        String title = json.optString("title", "We have moved");
        String message = json.optString("message", "[app_name] has a new app. Please install it from Google Play Store.");

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title.replace("[app_name]", appName));
        alert.setMessage(message.replace("[app_name]", appName));
        alert.setCancelable(true);
        // Like AppUpdateNotifier: the Play Store app first, then the web page, then a toast.
        alert.setPositiveButton("Install", (dialog, which) -> {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Install the new app from Google Play Store.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        shown = true;
        alert.show();
    }
}

/*
 * Shows a rate-the-app prompt. Each button logs the choice through GlobalTracker, and accepting
 * also opens the store listing.
 */
package com.ixtadex.carworld.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ixtadex.carworld.R;

public class DialogHelper {


    /**
     * Uses the built-in English title and message.
     */
    public static void rateUsDialog(Activity activity) {
        rateUsDialog(activity, "Loving our App?", "Hope we helped you out with getting accurate vehicle registration information, provided great look and feel of the app?");
    }

    public static void rateUsDialog(Activity activity, String title, String message) {
        // Skips the prompt for a finishing activity, which has no usable window to attach a dialog
        // to.
        if (activity.isFinishing()) {
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Outside taps are ignored, but the dialog stays cancelable. The back key can therefore
        // still close it, and then no event is sent.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", (dialog, which) -> {
            GlobalTracker.from(activity).sendSelectButtonEvent("RATE_APP_NO");

            if (dialog != null)
                dialog.dismiss();
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "RATE US 5 STAR", (dialog, which) -> {
            GlobalTracker.from(activity).sendSelectButtonEvent("RATE_APP_YES");
            if (dialog != null)
                dialog.dismiss();

            // The toast is shown before the store link is tried. If neither the store app nor a
            // browser handles the link, nothing further happens.
            try {
                ToastHelper.showToast(activity, activity.getString(R.string.rating_redirect_toast_message), true);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixtadex.carworld")));
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixtadex.carworld"));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        });
        alertDialog.show();

    }


}

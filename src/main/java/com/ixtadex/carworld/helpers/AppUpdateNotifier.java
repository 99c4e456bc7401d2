/*
 * Decides whether the installed app is out of date and shows an update dialog that leads to the
 * store listing. Callers set the minimum and newest versions with with(), the change log with
 * initialize() and a list of versions that must update with setAppVersions(), and then call
 * showDialog(). The update is mandatory when the installed version code is below the minimum or
 * appears in that list, and a mandatory dialog cannot be cancelled. Otherwise the dialog is
 * optional and appears at most once per process, because a static flag silences later calls.
 */
package com.ixtadex.carworld.helpers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.carworld.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateNotifier {


    public AppUpdateNotifier() {

    }

    private int[] appVersions;
    private int updateMinVersion;
    private int updateNewVersion;
    private String updateChangeLog;
    private boolean updateHasChangeLog;
    /**
     * Shared by all instances. It is set once an optional dialog is shown, after which
     * showDialog() does nothing for the rest of the process.
     */
    private static boolean canSkip = false;

    public AppUpdateNotifier with(int updateMinVersion, int updateNewVersion) {
        this.updateMinVersion = updateMinVersion;
        this.updateNewVersion = updateNewVersion;
        return this;
    }

    public AppUpdateNotifier initialize(String updateChangeLog, boolean updateHasChangeLog) {
        this.updateChangeLog = updateChangeLog;
        this.updateHasChangeLog = updateHasChangeLog;
        return this;
    }

    /**
     * Reads the integer array under "versions". On a JSON error the exception goes to Crashlytics
     * and the builder is still returned, so the chain continues.
     */
    public AppUpdateNotifier setAppVersions(JSONObject object) {
        if (object != null) {
            try {
                JSONArray jsonArray = object.getJSONArray("versions");
                appVersions = new int[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    appVersions[i] = jsonArray.getInt(i);
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return this;
    }

    public void showDialog(Context context) {
        if (!canSkip) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int currentVersion = pInfo.versionCode;
                // For example, installed 10 with minimum 12 is mandatory, while installed 12 with
                // minimum 12 is not unless 12 is in the version list.
                boolean mandatory = currentVersion < updateMinVersion;
                if (appVersions != null) {
                    for (int version : appVersions) {
                        if (currentVersion == version) {
                            mandatory = true;
                            break;
                        }
                    }
                }
                // A dialog appears only when a newer version exists or the update is mandatory.
                // With installed 12, newest 12 and no list match, nothing is shown.
                if (currentVersion < updateNewVersion || mandatory) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setCancelable(!mandatory);
                    String title, message;
                    if (mandatory) {
                        title = context.getString(R.string.msi_utils_update_dialog_required_header);
                        message = context.getString(R.string.msi_utils_update_dialog_required_message);
                    } else {
                        title = context.getString(R.string.msi_utils_update_dialog_available_header);
                        message = context.getString(R.string.msi_utils_update_dialog_available_message);
                        alert.setNegativeButton(R.string.msi_utils_later, null);
                        // The change log is appended only when the user is exactly one version
                        // behind, for example newest 11 and installed 10.
                        if (updateNewVersion - currentVersion == 1 && updateHasChangeLog) {
                            message += "\n\n" + updateChangeLog;
                        }
                    }

                    // Tries the store app first. If no activity handles that link it falls back to
                    // the web listing, and if nothing handles that either it shows a toast.
                    alert.setPositiveButton(R.string.msi_utils_update, (DialogInterface dialog, int which) -> {
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixtadex.carworld")));
                                } catch (ActivityNotFoundException anfe) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixtadex.carworld"));
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(intent);
                                    } else {
                                        Toast.makeText(context, "Manually update this app from Google Play Store.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                    );
                    alert.setTitle(title);
                    alert.setMessage(message.replace("[app_name]", context.getString(R.string.app_name)));

                    // Only an optional prompt sets the flag, so a mandatory prompt keeps appearing
                    // on every call.
                    if (!mandatory)
                        canSkip = true;
                    alert.show();
                }

            } catch (PackageManager.NameNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

}

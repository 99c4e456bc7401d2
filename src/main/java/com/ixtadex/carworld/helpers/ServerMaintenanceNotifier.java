/*
 * Shows and hides one blocking, non-cancelable "server down" dialog fragment. A static field holds
 * the last dialog, so showDialog() never stacks a second copy while one is visible and
 * hideDialog() can close it from anywhere. The dialog's only button closes it and finishes the
 * activity.
 */
package com.ixtadex.carworld.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixtadex.carworld.MainActivity;
import com.ixtadex.carworld.R;

public class ServerMaintenanceNotifier {

    /**
     * Keeps its reference even after dismissal, so the visibility checks, not nullness, decide
     * whether the dialog is on screen.
     */
    private static ServerMaintenanceDialog mDialog;

    public static void showDialog(Activity activity) {

        FragmentManager fragmentManager = null;
        // Only MainActivity supplies a fragment manager here, so other activities get no dialog.
        if (activity instanceof MainActivity) {
            fragmentManager = ((MainActivity) activity).getSupportFragmentManager();
        }

        if(fragmentManager != null) {
            if(!(mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing())) {
                mDialog = ServerMaintenanceDialog.newInstance(activity.getString(R.string.dialog_server_down_title), activity.getString(R.string.dialog_server_down_message));
                mDialog.setCancelable(false);
                mDialog.show(fragmentManager, ServerMaintenanceDialog.class.getSimpleName());
            }
        }
    }

    public static void hideDialog() {
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            // Allows dismissal after the activity state has been saved, where a plain dismiss
            // would throw.
            mDialog.dismissAllowingStateLoss();
        }
    }


    /**
     * Title and message travel in the arguments bundle, so a fragment recreated through the empty
     * constructor can rebuild the same dialog.
     */
    public static class ServerMaintenanceDialog extends DialogFragment {

        public ServerMaintenanceDialog() {
        }

        public static ServerMaintenanceDialog newInstance(String title, String message){
            ServerMaintenanceDialog fragment = new ServerMaintenanceDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("message", message);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Without arguments, the dialog shows blank text.
            String title = "", message = "";
            if(getArguments() != null) {
                title = getArguments().getString("title");
                message = getArguments().getString("message");
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setIcon(R.drawable.ic_alert)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Exit",
                            (dialog, id) -> {
                                // Exit both closes the dialog and finishes the host activity.
                                dismissAllowingStateLoss();
                                if(getActivity() != null)
                                    getActivity().finish();
                            }
                    );

            // create alert dialog
            return alertDialogBuilder.create();
        }
    }

}

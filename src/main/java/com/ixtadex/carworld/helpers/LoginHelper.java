/*
 * Logs the user out completely. It signs out of both social providers, deletes the stored
 * customers, blanks the saved tokens, clears the auth flag and the in-memory customer, and then
 * refreshes the navigation menu and user details when the caller is MainActivity.
 */
package com.ixtadex.carworld.helpers;

import android.app.Activity;

import com.ixtadex.carworld.MainActivity;
import com.ixtadex.carworld.database.CustomerTableAdapter;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.helpers.socialLogin.FacebookAuthentication;
import com.ixtadex.carworld.helpers.socialLogin.GooglePlusAuthentication;
import com.ixtadex.carworld.utils.PreferencesHelper;

public class LoginHelper {

    public static void removeCustomerInstance(Activity activity, FacebookAuthentication facebookAuthentication,
                                              GooglePlusAuthentication googlePlusAuthentication, CustomerTableAdapter adapter) {

        facebookAuthentication.signOut();
        googlePlusAuthentication.signOut();

        adapter.deleteCustomers();
        PreferencesHelper.setAuthToken("");
        PreferencesHelper.setSessionToken("");
        PreferencesHelper.setAuthSuccessful(false);

        Customer.clearCustomerInstance();

        // The UI refresh comes last, after every piece of login state is cleared. Other activities
        // get no refresh.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showOrHideNavigationViewMenu();
            ((MainActivity) activity).showUserDetails();
        }
    }
}

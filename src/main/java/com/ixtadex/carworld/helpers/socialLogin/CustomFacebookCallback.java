/*
 * Turns the outcome of a Facebook login into one AuthenticationResponse call. On success the
 * access token's string goes to TaskHandler.authenticateUser with the login type "FACEBOOK", and
 * the backend's Customer or error text is relayed. Cancel and Facebook errors end in onError, so
 * the listener hears either a Customer or an error text.
 */
package com.ixtadex.carworld.helpers.socialLogin;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.handlers.TaskHandler;

/**
 * Receives the Facebook login result and has the backend authenticate its access token as a
 * "FACEBOOK" login, the twin of GooglePlusAuthentication. Cancel and error are reported as errors.
 */
public class CustomFacebookCallback implements FacebookCallback<LoginResult> {

    private final Activity activity;
    /**
     * May be null: every callback checks it and then drops the outcome silently.
     */
    private final AuthenticationResponse iResponse;

    public CustomFacebookCallback(Activity activity, AuthenticationResponse iResponse) {
        this.activity = activity;
        this.iResponse = iResponse;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        TaskHandler.newInstance().authenticateUser(activity, "FACEBOOK",
                loginResult.getAccessToken().getToken(), new TaskHandler.ResponseHandler<Customer>() {
                    @Override
                    public void onError(String errorMsg) {
                        // A null message from the backend is passed on as "", so this path never
                        // hands the listener a null error text.
                        if (iResponse != null)
                            iResponse.onError(errorMsg == null ? "" : errorMsg);
                    }

                    @Override
                    public void onResponse(Customer customer) {
                        if (iResponse != null)
                            iResponse.onResponse(customer);
                    }
                });
    }

    @Override
    public void onCancel() {
        // The listener has no separate cancel callback; cancelling reaches it as an error with
        // this fixed text.
        if (iResponse != null)
            iResponse.onError("Facebook login cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        // Both a null exception and one without a message give "".
        if (iResponse != null)
            iResponse.onError(error == null || error.getMessage() == null ? "" : error.getMessage());
    }
}

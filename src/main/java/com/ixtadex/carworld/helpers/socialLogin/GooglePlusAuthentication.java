/*
 * Signs the user in with Google and exchanges the resulting ID token with the app's server through
 * TaskHandler. The constructor builds a GoogleApiClient that asks for an ID token and email.
 * signIn stores the listener and opens the sign-in screen, and the host must forward
 * onActivityResult so the result reaches handleSignInResult. That method then passes the server's
 * Customer or error message to the stored listener.
 */
package com.ixtadex.carworld.helpers.socialLogin;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.handlers.TaskHandler;

public class GooglePlusAuthentication implements GoogleApiClient.OnConnectionFailedListener {

    private final FragmentActivity activity;
    private final GoogleApiClient mGoogleApiClient;

    /**
     * Request code that tags the sign-in launch, so onActivityResult can pick out its own result
     * among others the activity forwards.
     */
    private static final int RC_SIGN_IN = 9001;
    private AuthenticationResponse iResponse;

    public GooglePlusAuthentication(FragmentActivity activity) {
        this.activity = activity;
        // The ID token is requested for the server client ID, since that token is what gets sent
        // to authenticateUser.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.server_client_id)).requestEmail().build();
        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and
        // routes connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    public void signIn(AuthenticationResponse iResponse) {
        this.iResponse = iResponse;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // Only a successful result goes on to the server; otherwise no listener method is called.
        if (result.isSuccess()) {
            String idToken = result.getSignInAccount().getIdToken();
            TaskHandler.newInstance().authenticateUser(activity,
                    "GOOGLE", idToken, new TaskHandler.ResponseHandler<Customer>() {
                        @Override
                        public void onError(String errorMsg) {
                            // iResponse is only set by signIn, so it may still be null here.
                            if (iResponse != null)
                                iResponse.onError(errorMsg);
                        }

                        @Override
                        public void onResponse(Customer customer) {
                            if (iResponse != null)
                                iResponse.onResponse(customer);
                        }
                    });
        }
    }

    public void signOut() {
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(status -> { });
        }
    }

    public void stopGoogleClient() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.stopAutoManage(activity);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) { }
}

/*
 * Drives the Facebook SDK login for one activity and reports the outcome through an
 * AuthenticationResponse. signIn ends any current session, asks for public profile and email
 * access, and registers a CustomFacebookCallback. The host activity must forward onActivityResult
 * here, because the CallbackManager only delivers the login result through that call.
 */
package com.ixtadex.carworld.helpers.socialLogin;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public class FacebookAuthentication {

    private final Activity activity;
    private final CallbackManager callbackManager;

    public FacebookAuthentication(Activity activity) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
    }

    public void signIn(AuthenticationResponse iResponse) {
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, new CustomFacebookCallback(activity, iResponse));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void signOut() {
        LoginManager.getInstance().logOut();
    }
}

/*
 * Full-screen sign-in screen offering Google login, Facebook login or a skip, and reporting the
 * outcome to its caller through result codes: 901 for skip or back, 902 after a successful
 * sign-in. Both login buttons first need READ_PHONE_STATE. The isGoogleLogin flag records which
 * button was pressed, so the permission callback and onActivityResult route to the same provider.
 * A provider's success callback stores the provider name and an auth-successful flag in
 * PreferencesHelper, then finishes the screen.
 */
package com.ixtadex.carworld;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.helpers.AppPermissionManager;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.helpers.socialLogin.AuthenticationResponse;
import com.ixtadex.carworld.helpers.socialLogin.FacebookAuthentication;
import com.ixtadex.carworld.helpers.socialLogin.GooglePlusAuthentication;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LoginActivity extends AppCompatActivity {

    private GooglePlusAuthentication googlePlusAuthentication;
    private FacebookAuthentication facebookAuthentication;
    private AppPermissionManager appPermissionManager;
    private TextView txvAppName, txvSkip;
    /**
     * Set by each button before the permission check and read later in onRequestPermissionsResult
     * and onActivityResult; it is the only thing that tells those callbacks which provider is in
     * progress.
     */
    private boolean isGoogleLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        googlePlusAuthentication = new GooglePlusAuthentication(this);
        facebookAuthentication = new FacebookAuthentication(this);
        // One manager for the single permission both login paths require; both buttons request it
        // with code 1001.
        appPermissionManager = new AppPermissionManager(this, Manifest.permission.READ_PHONE_STATE);
        ImageView backgroundImageView = findViewById(R.id.backgroundImageView);
        Picasso.with(this).load(R.drawable.screen_4).into(backgroundImageView);

        LinearLayout googleLoginLayout = findViewById(R.id.imageViewGoogleLogin);
        LinearLayout facebookLoginLayout = findViewById(R.id.imageViewFacebookLogin);

        txvAppName = findViewById(R.id.textViewAppName);
        txvSkip = findViewById(R.id.skip);

        changeTextStyle();

        txvSkip.setOnClickListener(v -> {
            // 901 tells the caller the user left without signing in, the same code onBackPressed
            // sets.
            setResult(901);
            finish();
        });
        googleLoginLayout.setOnClickListener(view -> {
            isGoogleLogin = true;
            if (appPermissionManager.isPermissionGranted()) {
                googleAccountLogin();
            } else {
                appPermissionManager.requestPermission(1001);
            }
        });
        facebookLoginLayout.setOnClickListener(view -> {
            isGoogleLogin = false;
            if (appPermissionManager.isPermissionGranted()) {
                facebookAccountLogin();
            } else {
                appPermissionManager.requestPermission(1001);
            }
        });
    }

    /**
     * Paints the app name white, and the skip label white and underlined, with spans covering the
     * whole text.
     */
    private void changeTextStyle() {
        SpannableString s = SpannableString.valueOf("CarWorld");
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txvAppName.setText(s);
        SpannableString s2 = SpannableString.valueOf("Skip");
        s2.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s2.setSpan(new UnderlineSpan(), 0, s2.length(), 0);
        txvSkip.setText(s2);
    }

    /**
     * Connectivity is rechecked on each attempt, so a press while offline only shows a toast.
     * onError falls back to a fixed message when the provider's message is empty.
     */
    private void googleAccountLogin() {
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), false);
        } else {
            if (googlePlusAuthentication != null) {
                googlePlusAuthentication.signIn(new AuthenticationResponse() {
                    @Override
                    public void onResponse(Customer customer) {
                        PreferencesHelper.setPreLoginKey("GOOGLE");
                        firebaseAuthSuccessHandler();
                    }

                    @Override
                    public void onError(String message) {
                        if (!message.isEmpty()) {
                            ToastHelper.showToast(LoginActivity.this, message, false);
                        } else {
                            ToastHelper.showToast(LoginActivity.this, "Authentication failed", false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Mirrors googleAccountLogin with the Facebook provider, storing FACEBOOK as the pre-login
     * key.
     */
    private void facebookAccountLogin() {
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), false);
        } else {
            if (facebookAuthentication != null) {
                facebookAuthentication.signIn(new AuthenticationResponse() {
                    @Override
                    public void onError(String message) {
                        if (!message.isEmpty()) {
                            ToastHelper.showToast(LoginActivity.this, message, false);
                        } else {
                            ToastHelper.showToast(LoginActivity.this, "Authentication failed", false);
                        }
                    }

                    @Override
                    public void onResponse(Customer customer) {
                        PreferencesHelper.setPreLoginKey("FACEBOOK");
                        firebaseAuthSuccessHandler();
                    }
                });
            }
        }
    }

    /**
     * Shared success path for both providers: it sets the auth flag, returns 902 and closes, so
     * the caller can tell a completed sign-in from a skip.
     */
    private void firebaseAuthSuccessHandler() {
        PreferencesHelper.setAuthSuccessful(true);
        setResult(902);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial only shows a toast, and the user must press a login button again to retry. A
        // grant resumes the login the user picked.
        if (!appPermissionManager.checkPermissionGrantResult(permissions, grantResults)) {
            ToastHelper.showToast(this, "Please grant READ_PHONE_STATE to use the " + getString(R.string.app_name), false);
        } else {
            if (isGoogleLogin) {
                googleAccountLogin();
            } else {
                facebookAccountLogin();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and those without data are not forwarded to either provider;
        // requestCode is not checked here.
        if (resultCode != RESULT_CANCELED && data != null) {
            if (isGoogleLogin) {
                googlePlusAuthentication.onActivityResult(requestCode, resultCode, data);
            } else {
                facebookAuthentication.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // setResult has to come before super.onBackPressed finishes the activity, or 901 would not
        // reach the caller.
        setResult(901);
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Reports every item as handled, including those passed to the superclass.
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

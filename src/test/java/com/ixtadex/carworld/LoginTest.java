/*
 * Walks the login flows under Robolectric and plays each outside party's part by hand.
 * MainActivity's drawer starts LoginActivity for a result with request code 900. LoginActivity
 * first asks for READ_PHONE_STATE and then starts the Google or Facebook sign-in activity, whose
 * result the test builds and feeds back through the shadow. Once LoginActivity finishes, giveBack
 * passes its result code and data to MainActivity as the answer to the original request, and the
 * drawer is then checked. The @Before step resets the shared customer and sets up the Facebook
 * init provider before any screen uses that SDK.
 */
package com.ixtadex.carworld;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.navigation.NavigationView;
import com.ixtadex.carworld.datamodels.Customer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Log in with Google from the drawer, see the customer there, log out; skip or refuse and stay out. */
public class LoginTest extends AppTest {

    @Before
    public void loggedOut() {
        // Customer's instance is reached through static calls and outlives a single test, so
        // without this a login in one test would carry into the next.
        Customer.clearCustomerInstance();
        // The device's part: it creates the manifest's providers as the app starts; Facebook's sets up its SDK.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ixtadex.carworld.FacebookInitProvider");
    }

    @Test
    public void googleSignInFromTheDrawerShowsTheCustomerAndLogoutHidesThem() {
        MainActivity main = home();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // openLogin returns the exact Intent MainActivity started, which giveBack needs later to
        // match the result to its request.
        Intent toLogin = openLogin(main);
        LoginActivity login = start(LoginActivity.class, toLogin);

        login.findViewById(R.id.imageViewGoogleLogin).performClick();
        // The click asks for the phone-state permission first, and sign-in starts only once it is
        // granted.
        answerPhoneState(login, true);
        // The sign-in service's part: the user picks an account, whose ID token names them.
        ShadowActivity.IntentForResult signIn = next(login);
        // The request must name the sign-in hub activity by class. Its result then carries an ID
        // token built for the name and email the header should show.
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, signInResult(idToken("Asha Rao", "asha.rao@example.com")));
        // The test waits for LoginActivity to finish rather than assuming the result is handled
        // inside receiveResult.
        await("login answered", login::isFinishing);
        giveBack(main, toLogin, login);

        View header = drawer.getHeaderView(0);
        // Name and email must come from the token's payload, and shown also fails if either field
        // is hidden.
        assertEquals("Asha Rao", shown(header, R.id.txvUserName));
        assertEquals("asha.rao@example.com", shown(header, R.id.txvUserEmail));
        // Once logged in, the Login item is hidden and My Listings is visible.
        assertFalse(drawer.getMenu().findItem(R.id.nav_login).isVisible());
        assertTrue(drawer.getMenu().findItem(R.id.nav_my_listings).isVisible());

        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation so its items are clickable at once, and Logout is
        // found by its text.
        drawerLayout.openDrawer(GravityCompat.START, false);
        click(drawer, "Logout");
        idle();
        // The drawer is reopened after idle, so the header is checked as the user would next see
        // it.
        drawerLayout.openDrawer(GravityCompat.START, false);
        assertEquals(View.GONE, header.findViewById(R.id.txvUserName).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.txvUserEmail).getVisibility());
        // The drawer's list itself offers Login again, and no longer Logout or My Listings.
        List<String> rows = texts(drawer);
        assertTrue(rows.toString(), rows.contains("Login"));
        assertFalse(rows.toString(), rows.contains("Logout") || rows.contains("My Listings"));
    }

    @Test
    public void refusingThePermissionOrSkippingLeavesTheUserLoggedOut() {
        MainActivity main = home();
        Intent toLogin = openLogin(main);
        LoginActivity login = start(LoginActivity.class, toLogin);

        login.findViewById(R.id.imageViewGoogleLogin).performClick();
        // When the user refuses, the permission stays ungranted, so the activity must show a toast
        // and stay open.
        answerPhoneState(login, false);
        assertEquals("Please grant READ_PHONE_STATE to use the CarWorld", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // The user then allows it in the system settings and taps Google again: sign-in starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the grant now in place, the click must start sign-in without asking again, so next
        // is used directly instead of answerPhoneState.
        login.findViewById(R.id.imageViewGoogleLogin).performClick();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", next(login).intent.getComponent().getClassName());

        // Skip ends LoginActivity with result code 901, while a completed Facebook login gives
        // 902. The pending Google sign-in is left unanswered.
        login.findViewById(R.id.skip).performClick();
        assertEquals(901, shadowOf(login).getResultCode());
        // Passing the skip result back must leave the header hidden and Login still offered.
        giveBack(main, toLogin, login);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals(View.GONE, drawer.getHeaderView(0).findViewById(R.id.txvUserName).getVisibility());
        assertTrue(drawer.getMenu().findItem(R.id.nav_login).isVisible());
    }

    @Test
    public void facebookLoginLogsTheCustomerIn() throws Exception {
        // LoginActivity is started on its own with an empty Intent, since only its own result is
        // checked here.
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.imageViewFacebookLogin).performClick();
        answerPhoneState(login, true);
        ShadowActivity.IntentForResult facebook = next(login);
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());

        // Facebook's part: the user approves and its activity returns a token for the request it was given.
        Parcelable request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token is built for the SDK's configured application id, with a user id and two
        // granted permissions; its other fields are left null.
        AccessToken token = new AccessToken("fb-token-4711", FacebookSdk.getApplicationId(), "4711", Arrays.asList("public_profile", "email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is looked up by reflection and made accessible. It is called with the
        // exact request the SDK sent, and the request's runtime class selects the overload.
        Method approved = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        approved.setAccessible(true);
        // The approved result goes back under the login fragment's result key, the extra the SDK
        // reads when its activity returns.
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) approved.invoke(null, request, token));
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, result);

        await("login answered", login::isFinishing);
        assertEquals(902, shadowOf(login).getResultCode());
        // The assertion message shows the actual customer name if it does not begin with Facebook
        // User.
        assertTrue(Customer.getInstance().getCustomerName(), Customer.getInstance().getCustomerName().startsWith("Facebook User"));
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity home() {
        // Starts at SplashActivity with no extras and follows it to MainActivity, the path of a
        // plain launch.
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** The drawer's Login entry starts LoginActivity for a result. */
    private static Intent openLogin(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Fails early if a customer is already logged in, because the Login item is hidden then.
        assertTrue(drawer.getMenu().findItem(R.id.nav_login).isVisible());
        // performIdentifierAction runs the item's handler as a tap would.
        drawer.getMenu().performIdentifierAction(R.id.nav_login, 0);
        ShadowActivity.IntentForResult login = next(main);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // 900 is the request code for login, but giveBack matches the result by the returned
        // Intent.
        assertEquals(900, login.requestCode);
        return login.intent;
    }

    /** Takes the activity started for a result last (Robolectric also lists it among the started ones). */
    private static ShadowActivity.IntentForResult next(Activity from) {
        // The for-result queue and the plain started list are read separately, so the same start
        // is taken off both. Otherwise a later getNextStartedActivity would return it again.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started from " + from, started);
        shadowOf(from).getNextStartedActivity();
        return started;
    }

    /** The system asks for READ_PHONE_STATE and the user allows or refuses it. */
    private static void answerPhoneState(LoginActivity login, boolean allow) {
        // The shadow records the permission request instead of showing a dialog, and its request
        // code is passed back so the activity can match the answer.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // The permission dialog is also recorded as a started activity. Removing it here keeps the
        // next call from returning it in place of the sign-in activity.
        next(login); // the system's permission dialog
        // The grant is in place before the callback, so any permission check agrees with the
        // result passed in.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        login.onRequestPermissionsResult(asked.requestCode, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static void giveBack(Activity to, Intent request, Activity finished) {
        // The finished activity's code and data are delivered to the requesting activity. request
        // must be the Intent that activity started, or the shadow cannot find its request code.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private static String shown(View root, int id) {
        TextView t = root.findViewById(id);
        // Visibility is asserted first, so a hidden field fails the test instead of returning
        // stale text.
        assertEquals(View.VISIBLE, t.getVisibility());
        return t.getText().toString();
    }

    /** An unsigned JWT whose payload names the account, as Google's ID tokens do. */
    private static String idToken(String name, String email) {
        // The payload is built by string joining, so name and email must contain no quotes or
        // backslashes.
        String payload = "{\"sub\":\"1098765\",\"name\":\"" + name + "\",\"email\":\"" + email + "\"}";
        // JWT segments use URL-safe Base64 with no line wraps and no padding. The header declares
        // no algorithm, and the third part is a fixed string rather than a signature.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(UTF_8), flags) + "." + Base64.encodeToString(payload.getBytes(UTF_8), flags) + ".sig";
    }

    /** The result Intent Google's sign-in activity returns: the chosen account and a success status. */
    private static Intent signInResult(String idToken) {
        Parcel p = Parcel.obtain();
        // Each field is written under its SafeParcelable field number. These numbers must match
        // GoogleSignInAccount's own layout, or createFromParcel reads the values into the wrong
        // fields.
        int header = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeInt(p, 1, 3);
        SafeParcelWriter.writeString(p, 2, "1098765", false);
        SafeParcelWriter.writeString(p, 3, idToken, false);
        SafeParcelWriter.writeString(p, 4, "asha.rao@example.com", false);
        // Seconds since the epoch, one hour (3600 s) after now.
        SafeParcelWriter.writeLong(p, 8, System.currentTimeMillis() / 1000 + 3600);
        SafeParcelWriter.writeString(p, 9, "obfuscated-1098765", false);
        SafeParcelWriter.writeTypedList(p, 10, new ArrayList<Scope>(), false);
        SafeParcelWriter.finishObjectHeader(p, header);
        // Rewinds the parcel so CREATOR reads from the header just written.
        p.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(p);
        p.recycle();
        // The account and a success status go under the two extra keys the sign-in result is read
        // from.
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}

/*
 * Hosts the app's home screen: a toolbar with a navigation drawer, a bottom navigation bar and a
 * four-page ViewPager whose first page is the home fragment, fed with front-page data from the
 * launching intent or from preferences. Both menus send taps to one onNavigationItemSelected,
 * which switches pages, opens other activities or starts login and sign-out. Login results come
 * back through onActivityResult, and the drawer's login rows and user header are refreshed from
 * preferences and the shared Customer on create, on every resume and after login. The back key
 * walks a fixed chain: close the drawer, return to the home tab, show a preloaded interstitial
 * whose closing ends the activity, or show a periodic rating dialog before leaving. On each resume
 * the activity registers as the remote-config callback and reacts to loaded config with update,
 * migration and maintenance dialogs.
 */
package com.ixtadex.carworld;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;
import com.ixtadex.carworld.adapters.ViewPagerAdapter;
import com.ixtadex.carworld.database.CustomerTableAdapter;
import com.ixtadex.carworld.datamodels.CarFrontDataResponse;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.fragments.EmptyFragment;
import com.ixtadex.carworld.fragments.HomeScreenFragment;
import com.ixtadex.carworld.helpers.DialogHelper;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.helpers.LoginHelper;
import com.ixtadex.carworld.helpers.ServerMaintenanceNotifier;
import com.ixtadex.carworld.helpers.socialLogin.FacebookAuthentication;
import com.ixtadex.carworld.helpers.socialLogin.GooglePlusAuthentication;
import com.ixtadex.carworld.promotion.AdMobInterstitialAd;
import com.ixtadex.carworld.promotion.InterstitialAdExitActivity;
import com.ixtadex.carworld.utils.Constants;
import com.ixtadex.carworld.utils.CounterConstants;
import com.ixtadex.carworld.utils.GlobalReferenceEngine;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Implements both the bottom bar and the drawer item-selection listeners; their callbacks share
 * one signature, so a single onNavigationItemSelected serves both menus.
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        NavigationView.OnNavigationItemSelectedListener, GlobalReferenceEngine.Callback {

    /**
     * Loaded in onCreate and reloaded after every failed load; onBackPressed shows it only once
     * the home tab is selected and the drawer is closed.
     */
    private InterstitialAd interstitialAd;
    private BottomNavigationView navView;
    private Toolbar toolbar;
    /**
     * The page-0 fragment; onActivityResult forwards results to it, so it has to be the instance
     * the pager actually displays.
     */
    private HomeScreenFragment homeScreenFragment;
    private ViewPager viewPager;
    private CarFrontDataResponse frontDataResponse;
    /**
     * Bottom-bar item checked by the last page swipe; null until the first page change.
     */
    private MenuItem prevMenuItem;
    private DrawerLayout drawer;
    private NavigationView navigationView;

    private FacebookAuthentication facebookAuthentication;
    private GooglePlusAuthentication googlePlusAuthentication;
    private CustomerTableAdapter customerTableAdapter;
    private TextView txvUserEmail;
    private TextView txvUserName;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        frontDataResponse = (CarFrontDataResponse) getIntent().getSerializableExtra("FRONT_DATA_RESPONSE");

        // When the launching intent carries no front-page extra, the copy kept in preferences is
        // used instead.
        if (frontDataResponse == null) {
            frontDataResponse = PreferencesHelper.getCarFrontDataResponse();
        }

        customerTableAdapter = new CustomerTableAdapter(this);
        facebookAuthentication = new FacebookAuthentication(this);
        googlePlusAuthentication = new GooglePlusAuthentication(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // A URI that opened the app is forwarded to a browser tab only while this remote-config
        // flag is set.
        if (GlobalReferenceEngine.catchExternalSiteLink) {
            listenExternalUrl();
        }

        //Drawer
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header views are looked up before the two calls below, which write into them.
        View hView = navigationView.getHeaderView(0);
        imageView = hView.findViewById(R.id.imageView);
        txvUserName = hView.findViewById(R.id.txvUserName);
        txvUserEmail = hView.findViewById(R.id.txvUserEmail);

        //Set the menuItems invisible based on IsAuthSuccessful
        showOrHideNavigationViewMenu();
        showUserDetails();

        navView = findViewById(R.id.bottomNavigationView);
        navView.setOnNavigationItemSelectedListener(this);
        navView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        Utils.apply(this, navView, "regular");

        // Starts loading here so the ad may be ready by the time the user backs out of the home
        // tab.
        loadInterstitialAd();

        viewPager = findViewById(R.id.viewpager);

        // Keeps the bottom bar's checked item in step with swiped pages.
        viewPager.addOnPageChangeListener(new CustomOnPageChangeListener());
        setupViewPager();
    }

    /**
     * Writes into the toolbar's custom title view, since the action bar's own title is hidden in
     * onCreate; this private String overload leaves the Activity title unchanged.
     */
    private void setTitle(String title) {
        TextView textView = toolbar.findViewById(R.id.action_bar_title);
        textView.setText(title);
    }

    /**
     * Builds four pages, the home fragment at index 0 and three EmptyFragment placeholders at 1 to
     * 3; onPageSelected checks the bottom-bar item with the same index, so the bottom menu needs
     * an item for each page.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // After a configuration change the pager shows the restored home page, so results go there.
        homeScreenFragment = ViewPagerAdapter.restoredOr(getSupportFragmentManager(), HomeScreenFragment.newInstance(frontDataResponse));
        adapter.addFragment(homeScreenFragment);

        //Empty fragments
        adapter.addFragment(new EmptyFragment());
        adapter.addFragment(new EmptyFragment());
        adapter.addFragment(new EmptyFragment());
        // A limit of 4 with four pages keeps every page alive while off screen.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
    }

    /**
     * Mirrors page swipes onto the bottom bar; the scroll callbacks do nothing.
     */
    class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Unchecks the item set by the previous swipe, or item 0 (home) before any swipe has
            // happened.
            if (prevMenuItem != null) {
                prevMenuItem.setChecked(false);
            } else {
                navView.getMenu().getItem(0).setChecked(false);
            }

            // Example: swiping to page 2 unchecks the previously checked item, checks bottom item
            // 2 and remembers it for the next swipe.
            navView.getMenu().getItem(position).setChecked(true);
            prevMenuItem = navView.getMenu().getItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Forwards the launching URI to a browser tab when it contains "http", after formatting it and
     * logging an analytics event; any exception is reported to Crashlytics rather than breaking
     * onCreate.
     */
    private void listenExternalUrl() {
        try {
            //check if intent data is not null else return
            if (getIntent().getData() == null) {
                return;
            }
            String data = getIntent().getData().toString();
            if (data.length() > 0 && data.contains("http")) {
                data = Utils.formatUrl(data);

                Bundle eventParams = new Bundle();
                eventParams.putString("Url", data);
                GlobalTracker.from(this).sendCustomEvent("External Link Opened", eventParams);

                Utils.openBrowserTabWithCustomFallback(this, this, data);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fills the drawer header from the shared Customer. When logged in it shows the name, the
     * email and the picture, loaded at 64x64 center-cropped with the default picture as
     * placeholder and error image. When logged out it resets to the default picture and hides name
     * and email. Called from onCreate, onResume and onActivityResult.
     */
    public void showUserDetails() {
        Customer customerInstance = Customer.getInstance();

        if (Utils.isCustomerLoggedIn(customerInstance)) {
            if (!Utils.isNullOrEmpty(customerInstance.getCustomerPic())) {
                Picasso.with(this).load(customerInstance.getCustomerPic()).placeholder(R.drawable.user_pic).error(R.drawable.user_pic)
                        .resize(64, 64).centerCrop().into(imageView);
            }
            txvUserName.setText(customerInstance.getCustomerName());
            txvUserEmail.setText(customerInstance.getEmail());

            txvUserName.setVisibility(View.VISIBLE);
            txvUserEmail.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.user_pic));

            txvUserName.setVisibility(View.GONE);
            txvUserEmail.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the drawer from the stored auth flag rather than from the Customer object: signed in
     * shows Logout and My Listings and hides Login, signed out does the reverse. All three ids
     * must exist in the drawer menu, since each lookup is used without a null check.
     */
    public void showOrHideNavigationViewMenu() {
        Menu menu = navigationView.getMenu();
        MenuItem nav_login = menu.findItem(R.id.nav_login);
        MenuItem nav_logout = menu.findItem(R.id.nav_sign_out);
        MenuItem nav_listings = menu.findItem(R.id.nav_my_listings);
        if (PreferencesHelper.isAuthSuccessful()) {
            //Show Logout and hide Login option
            nav_login.setVisible(false);
            nav_logout.setVisible(true);
            nav_listings.setVisible(true);
        } else {
            //Show Login and hide Logout option
            nav_login.setVisible(true);
            nav_logout.setVisible(false);
            nav_listings.setVisible(false);
        }
    }

    /**
     * Returning true marks a tapped bottom item as selected even when it opens another activity,
     * which is why onBackPressed first sends the user back to the home tab. The drawer is closed
     * after every item.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                setTitle(getString(R.string.app_name));
                // Only Home switches the pager; the other bottom items open separate activities,
                // so pages 1 to 3 are reached only by swiping.
                viewPager.setCurrentItem(0);
                break;

            case R.id.navigation_used_cars:
                GlobalTracker.from(this).sendSelectButtonEvent("USED_CARS");
                startActivity(new Intent(this, UsedCarsActivity.class));
                break;

            case R.id.navigation_compare_cars:
                GlobalTracker.from(this).sendSelectButtonEvent("COMPARE_CARS");
                startActivity(new Intent(this, CompareCarsActivity.class));
                break;

            case R.id.navigation_sell_car:
                GlobalTracker.from(this).sendSelectButtonEvent("SELL_CAR");
                startActivity(new Intent(this, SellCarActivity.class));
                break;

            case R.id.nav_share:
                GlobalTracker.from(this).sendSelectButtonEvent("SHARE_APP");
                Utils.shareTo3rdPartyApps(this);
                break;

            case R.id.nav_rate_us:
                GlobalTracker.from(this).sendSelectButtonEvent("RATE_APP");
                try {
                    // Tries the store app's market link first; any exception falls back to the web
                    // store page, which opens only if some activity can handle it, so nothing
                    // happens when neither resolves.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixtadex.carworld")));
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.ixtadex.carworld"));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;

            case R.id.nav_more_apps:
                GlobalTracker.from(this).sendSelectButtonEvent("MORE_APPS");
                try {
                    // Unlike Rate Us, only ActivityNotFoundException triggers the fallback link
                    // here.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_STORE_LINK)));
                } catch (ActivityNotFoundException exp) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_STORE_LINK_2));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;

            case R.id.nav_favourites:
                GlobalTracker.from(this).sendSelectButtonEvent("FAVOURITES");
                startActivity(new Intent(this, FavouritesActivity.class));
                break;

            case R.id.nav_my_listings:
                GlobalTracker.from(this).sendSelectButtonEvent("MY_LISTINGS");
                startActivity(new Intent(this, MyListingsActivity.class));
                break;

            case R.id.nav_login:
                //900: login request code
                startActivityForResult(new Intent(this, LoginActivity.class), 900);
                break;

            case R.id.nav_sign_out:
                // The navigation view holds its list updates during its own item click, so the
                // menu's Login/Logout rows are changed once the click has returned.
                navigationView.post(() -> LoginHelper.removeCustomerInstance(this, facebookAuthentication,
                        googlePlusAuthentication, customerTableAdapter));
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //901: login cancelled, 902: login successful
        if (resultCode == 901) {
            // A cancelled login ends handling for any request code, so the home fragment never
            // sees that result.
            return;
        }
        // A successful login only refreshes the drawer and is not forwarded. Every other result,
        // including a 902 for another request, reaches the home fragment only while bottom item 0
        // is checked; otherwise it is dropped.
        if (requestCode == 900 && resultCode == 902) {
            showOrHideNavigationViewMenu();
            showUserDetails();
            return;
        } else {
            if (homeScreenFragment != null && navView.getMenu().getItem(0).isChecked()) {
                homeScreenFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The listener starts a new load every time one fails. Closing a shown ad starts
     * InterstitialAdExitActivity in a new task without animation and finishes this activity, so
     * showing the ad from onBackPressed ends the home screen.
     */
    private void loadInterstitialAd() {
        interstitialAd = AdMobInterstitialAd.showInterstitialAd(this, "ca-app-pub-0000000000000000/0000000000",
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Intent intent = new Intent(MainActivity.this, InterstitialAdExitActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Each press performs the first step that applies: close an open drawer; else click the home
     * tab; else show a loaded interstitial, whose close ends the activity; else, when rating is
     * enabled, count the exit and show the rating dialog on every Nth exit instead of leaving;
     * else leave.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (navView.getSelectedItemId() != R.id.navigation_home) {
            navView.findViewById(R.id.navigation_home).performClick();
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (GlobalReferenceEngine.showRatingDialog) {
            // The count is read before the increment, so the tested value starts at the stored
            // count. With a stored count of 0 and a constant of 3, exits 0, 3 and 6 show the
            // dialog while the others leave.
            int count = PreferencesHelper.getExitHomePageRatingDialogCount();
            PreferencesHelper.setExitHomePageRatingDialogCount(count + 1);

            if (count % CounterConstants.HOME_PAGE_RATING_DIALOG_SHOW_COUNT == 0) {
                DialogHelper.rateUsDialog(this);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering before updateConfig lets onConfigLoaded reach this activity, and doing it on
        // each resume points the callback here whenever this screen returns to the front.
        GlobalReferenceEngine.setCallback(this);
        GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance());

        // Refreshed on every return, so the drawer reflects any login or sign-out that happened
        // while the user was away.
        showOrHideNavigationViewMenu();
        showUserDetails();
    }

    /**
     * Runs once remote config has loaded. GlobalReferenceEngine decides whether the update and
     * migration dialogs appear, and the maintenance dialog is shown or hidden from
     * serverUnderMaintenance, so it closes again once the flag clears.
     */
    @Override
    public void onConfigLoaded() {
        Log.i(MainActivity.class.getSimpleName(), "on Config loaded");
        //Show If app is updated or migrated
        GlobalReferenceEngine.showAppUpdateDialog(this);
        GlobalReferenceEngine.showAppMigrateDialog(this);

        //Show If App Server is under Maintenance
        if (GlobalReferenceEngine.serverUnderMaintenance) {
            ServerMaintenanceNotifier.showDialog(this);
        } else {
            ServerMaintenanceNotifier.hideDialog();
        }
    }

    /**
     * Wraps the base context with ViewPump so that views inflated in this activity pass through
     * its inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

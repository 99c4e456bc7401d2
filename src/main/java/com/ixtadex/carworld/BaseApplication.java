/*
 * Sets up process-wide services at startup: font injection through ViewPump and Calligraphy, a
 * global context, Firebase, Mobile Ads, and a Remote Config fetch whose values go to
 * GlobalReferenceEngine. It also holds the running instance for static access and builds one
 * GlobalTracker lazily on first request. The static screen counters are plain shared fields with
 * no locking.
 */
package com.ixtadex.carworld;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixtadex.carworld.helpers.GlobalTracker;
import com.ixtadex.carworld.utils.FontUtil;
import com.ixtadex.carworld.utils.GlobalContext;
import com.ixtadex.carworld.utils.GlobalReferenceEngine;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class BaseApplication extends MultiDexApplication implements GlobalTracker.Provider {
    /**
     * These counters start at zero in each process and are public, static and unsynchronized, so
     * any class can read or change them.
     */
    public static int CAR_BRANDS_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_MODELS_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_MODEL_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_RATING_REVIEW_SCREEN_VIEW_COUNTER = 0;
    public static int CAR_VARIANT_DETAILS_SCREEN_VIEW_COUNTER = 0;
    public static int COMPARE_CARS_SCREEN_VIEW_COUNTER = 0;
    public static int COMPARE_CAR_RESULT_SCREEN_VIEW_COUNTER = 0;
    public static int FAVOURITES_SCREEN_VIEW_COUNTER = 0;
    public static int FUEL_CITY_SEARCHING_SCREEN_VIEW_COUNTER = 0;
    public static int MY_LISTINGS_SCREEN_VIEW_COUNTER = 0;
    public static int RESALE_VALUE_CALCULATOR_SCREEN_VIEW_COUNTER = 0;
    public static int RESALE_VALUE_RESULT_SCREEN_VIEW_COUNTER = 0;
    public static int SELL_CAR_SCREEN_VIEW_COUNTER = 0;
    public static int USED_CARS_SCREEN_VIEW_COUNTER = 0;
    public static int USED_CAR_LISTING_DETAILS_SCREEN_VIEW_COUNTER = 0;
    private static BaseApplication mInstance;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    protected volatile GlobalTracker mTracker;
    private final String TAG = BaseApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Storing this first means instance() and getContext() return the real application for
        // code that runs later in onCreate, rather than creating a separate object.
        mInstance = this;
        // Every inflated view passes through the Calligraphy interceptor, which applies FontUtil's
        // regular font path as the default unless the view's fontPath attribute sets another.
        ViewPump.init(ViewPump.builder().addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder().setDefaultFontPath(FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString()).setFontAttrId(R.attr.fontPath).build())).build());
        GlobalContext.initialize(this);
        // Failures from Firebase and Remote Config setup are only logged, so startup continues
        // without them.
        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            Log.e(this.TAG, "" + e.getMessage());
        }
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        try {
            manageFirebaseRemoteConfig();
        } catch (Exception e) {
            Log.e(this.TAG, "" + e.getMessage());
        }
    }

    public static Context getContext() {
        return instance();
    }

    /**
     * Returns the running application, which onCreate stores. Only a call before that lazily
     * creates one shared instance under the class lock; later calls return that same object.
     */
    public static BaseApplication instance() {
        BaseApplication baseApplication;
        synchronized (BaseApplication.class) {
            synchronized (BaseApplication.class) {
                if (mInstance == null) {
                    mInstance = new BaseApplication();
                }
            }
            baseApplication = mInstance;
        }
        return baseApplication;
    }

    private void manageFirebaseRemoteConfig() {
        this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Sets the minimum time between fetches to 660 seconds, which is 11 minutes.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(660L).build();
        this.mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // fetchAndActivate completes asynchronously. The new values reach GlobalReferenceEngine
        // only when the task succeeds; otherwise the failure is just logged.
        this.mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d(this.TAG, "Firebase Remote config Fetch Succeeded");
                GlobalReferenceEngine.updateConfig(this.mFirebaseRemoteConfig);
                return;
            }
            Log.e(this.TAG, "FirebaseRemoteConfig onComplete failed");
        });
    }

    @Override
    public GlobalTracker getTracker() {
        // Double-checked locking. The volatile field lets later calls skip the lock once the
        // tracker exists, and the second null check inside the lock stops two threads from each
        // creating a tracker.
        if (this.mTracker == null) {
            synchronized (this) {
                if (this.mTracker == null) {
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
                    this.mTracker = new GlobalTracker(analytics);
                }
            }
        }
        return this.mTracker;
    }
}

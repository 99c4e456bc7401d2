/*
 * Holds app-wide string constants: Play Store links, four ad size names, and AdMob IDs named by
 * screen and ad kind. The one method, initializeBottomAdUnit, turns a size name into the matching
 * AdFragment.Size. It then passes the activity's support fragment manager, the layout id and the
 * ad unit id to AdFragment.initializeAdUnit. This lets a size be chosen by string while the ad
 * code still receives the enum value.
 */
package com.ixtadex.carworld.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtadex.carworld.promotion.AdFragment;

public class Constants {

    /**
     * Each link comes as a pair for the same target: a market: URI that the Play Store app handles
     * and, with the _2 suffix, a plain web URL on play.google.com. Unlike the other pairs, these
     * two are not final, so any code can reassign them at runtime.
     */
    public static String APP_STORE_LINK = "market://search?q=pub:Example+Developer";
    public static String APP_STORE_LINK_2 = "http://play.google.com/store/apps/developer?id=Example+Developer";

    /**
     * These are the names initializeBottomAdUnit matches against; the match ignores case, so
     * "banner" or "Banner" selects BANNER just as the exact string does.
     */
    public static final String SMART_BANNER = "SMART_BANNER";
    public static final String BANNER = "BANNER";
    public static final String LARGE_BANNER = "LARGE_BANNER";
    public static final String MEDIUM_RECTANGLE = "MEDIUM_RECTANGLE";

    public static final String APP_UPDATE_LINK = "market://details?id=com.example.carapp";
    public static final String APP_UPDATE_LINK_2 = "https://play.google.com/store/apps/details?id=com.example.carapp";

    /**
     * These hold the same two strings as the update links above, so rating and updating open the
     * same store page.
     */
    public static final String RATE_US_LINK = "market://details?id=com.example.carapp";
    public static final String RATE_US_LINK_2 = "https://play.google.com/store/apps/details?id=com.example.carapp";

    /**
     * Compares adSize with the four size names in turn, ignoring case, and makes one
     * AdFragment.initializeAdUnit call for the first match. A string that matches none falls
     * through every branch, so no ad unit is set up and no error is raised. A null adSize throws
     * NullPointerException at the first equalsIgnoreCase, because that call is made on adSize
     * itself.
     */
    public static void initializeBottomAdUnit(AppCompatActivity activity, int layoutId, String adSize, String adCodeId) {
        if (adSize.equalsIgnoreCase(BANNER))
            AdFragment.initializeAdUnit(activity.getSupportFragmentManager(), layoutId, AdFragment.Size.BANNER, adCodeId);
        else if (adSize.equalsIgnoreCase(SMART_BANNER))
            AdFragment.initializeAdUnit(activity.getSupportFragmentManager(), layoutId, AdFragment.Size.SMART_BANNER, adCodeId);
        else if (adSize.equalsIgnoreCase(LARGE_BANNER))
            AdFragment.initializeAdUnit(activity.getSupportFragmentManager(), layoutId, AdFragment.Size.LARGE_BANNER, adCodeId);
        else if (adSize.equalsIgnoreCase(MEDIUM_RECTANGLE))
            AdFragment.initializeAdUnit(activity.getSupportFragmentManager(), layoutId, AdFragment.Size.MEDIUM_RECTANGLE, adCodeId);
    }

    /**
     * The app ID uses the tilde form, while every unit ID below uses a slash. Suppressing the
     * spell-check inspection only quiets the IDE about the ID text.
     */
    @SuppressWarnings("SpellCheckingInspection") public static final String ADMOB_ID = "ca-app-pub-0000000000000000~0000000000";
    /**
     * The ad unit IDs from here on are named by screen and ad kind (banner, medium banner,
     * interstitial). Nothing in this class looks them up, so callers must pick the right constant
     * by name.
     */
    public static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_EXIT_APP_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_EXIT_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_HOME_PAGE_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_HOME_PAGE_MEDIUM_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_CHOOSE_CAR_BIKE_BRAND_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_CAR_BRANDS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_CAR_MODELS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_CAR_ACCESSORIES_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_EXIT_CAR_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_CAR_MODEL_DETAILS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_CAR_VARIANT_DETAILS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_CAR_DEALERS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";


    public static final String ADMOB_SERVICE_CENTERS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_SERVICE_CENTERS_SCREEN_MEDIUM_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_DRIVING_SCHOOLS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_DRIVING_SCHOOLS_SCREEN_MEDIUM_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_COMPARE_CARS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_COMPARE_CARS_SCREEN_MEDIUM_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";


    public static final String ADMOB_CHOOSE_CAR_VARIANT_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_COMPARE_CAR_RESULT_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";


    public static final String ADMOB_EXIT_COMPARE_CARS_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_EXIT_COMPARE_CAR_RESULT_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_RESALE_VALUE_CALCULATOR_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_RESALE_VALUE_RESULT_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_EXIT_RESALE_VALUE_CALCULATOR_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_EXIT_RESALE_VALUE_RESULT_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_MY_LISTINGS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_EXIT_MY_LISTINGS_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_USED_CARS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_EXIT_USED_CARS_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_USED_CAR_LISTING_DETAILS_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_USED_CAR_LISTING_DETAILS_SCREEN_MEDIUM_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_EXIT_USED_CAR_LISTING_DETAILS_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String ADMOB_FUEL_CITY_SEARCHING_SCREEN_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String ADMOB_EXIT_FUEL_CITY_SEARCHING_SCREEN_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
}

/*
 * Keeps process-wide settings in static fields: the API base URL and endpoint paths, feature
 * flags, affiliate and contact strings, and update and migration settings. updateConfig copies
 * Firebase Remote Config values over the built-in defaults and then notifies the one Callback
 * given to setCallback, so that callback must be set first to hear about the load. prependSiteUrl
 * builds URLs from SITE_URL, so a URL built before updateConfig uses the default base. The two
 * dialog methods read the versions and JSON that updateConfig parsed.
 */
package com.ixtadex.carworld.utils;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtadex.carworld.helpers.AppMigrateNotifier;
import com.ixtadex.carworld.helpers.AppUpdateNotifier;

import org.json.JSONObject;

public class GlobalReferenceEngine {

    /**
     * The true initializers on showPlayGameButton and catchExternalSiteLink last only until
     * updateConfig, which assigns all six public boolean flags from getBoolean with no empty
     * check, unlike the string fields.
     */
    public static boolean serverUnderMaintenance;
    public static boolean showPlayGameButton = true;
    public static String playGameUrl = "";
    public static boolean showDealerOffersButton;
    public static boolean catchExternalSiteLink = true;
    public static boolean isPromotionAvailable;
    public static JSONObject promotionContent;
    public static boolean showRatingDialog;
    /**
     * These are package-private, so other classes in utils can read them; each is replaced only by
     * a non-empty remote value.
     */
    static String cueLinksBaseUrl = "https://linksredirect.com/?cid=YOUR_CUELINKS_CID&subid=sharedLink&source=linkkit&url=";
    static String amazonAffiliateId = "YOUR_AMAZON_AFFILIATE_ID";
    static String flipkartAffiliateId = "YOUR_FLIPKART_AFFILIATE_ID";
    static String contactEmail = "contact@site.example";
    /**
     * The update settings stay at 0, empty or null until updateConfig fills them, and only
     * showAppUpdateDialog reads them.
     */
    private static String updateChangeLog = "";
    private static int updateNewVersion;
    private static int updateMinVersion;
    private static boolean updateHasChangeLog;
    private static JSONObject updateBadVersions;
    private static JSONObject migrateAppConfig;
    private static Callback mCallback;

    private static String SITE_URL = "https://www.site.example/rto/api/v1.0/";

    /**
     * Nodes are joined to the base URL by prependSiteUrl. Those ending in "=" expect the caller to
     * append an id, so prependSiteUrl(CAR_MODELS_NODE) + 12 gives SITE_URL +
     * "car_models?brandId=12"; those ending in "/" expect a path segment.
     */
    public static String AUTHORIZE_NODE = "authorize";

    public static String USED_VEHICLE_LISTINGS_NODE = "used_vehicle_listings";
    public static String USED_VEHICLE_LISTING_DETAILS_NODE = "used_vehicle_listing_details";
    public static String PUBLISH_AD_NODE = "publish_listing";

    public static String CAR_RATING_REVIEWS_NODE = "car_rating_reviews";
    public static String ADD_CAR_RATING_REVIEWS_NODE = "add_car_rating_reviews";

    public static String FUEL_CITIES_NODE = "fuelCities";
    public static String FUEL_PRICES_NODE = "fuelPrices/";

    public static String CAR_FRONT_DATA_NODE = "carFrontData";
    public static String CAR_BRANDS_NODE = "car_brands";
    public static String CAR_ACCESSORIES_NODE = "car_accessories?brandId=";
    public static String CAR_MODELS_NODE = "car_models?brandId=";
    public static String CAR_MODEL_DETAILS_NODE = "car_model?modelId=";
    public static String SEARCH_CAR_NODE = "search_cars?query=";
    public static String CAR_VARIANTS_NODE = "car_variants?modelId=";
    public static String CAR_DEALERS_NODE = "car_dealers?brandId=";
    public static String DRIVING_SCHOOLS_NODE = "drivingSchools";
    public static String CAR_SERVICE_CENTERS_NODE = "car_service_centers?brandId=";
    public static String COMPARE_CAR_VARIANTS_NODE = "compare_car_variants";
    public static String CAR_VARIANT_DETAILS_NODE = "car_variant?variantId=";

    public static String RESALE_VALUE_VEHICLE_DATA_NODE = "resale_value_vehicles_data?vehicle_type=CAR";
    public static String CALCULATE_RESALE_VALUE_NODE = "resale_value_vehicles_data/calculateResaleValue";

    public static String CITIES_NODE = "cities/";

    /**
     * Whenever SITE_URL lacks a trailing slash, this adds one and stores it back, then
     * concatenates the node. A base ending in "v2" thus joins "car_brands" as "v2/car_brands"
     * rather than "v2car_brands". An empty SITE_URL is left alone, and the node is returned by
     * itself.
     */
    public static String prependSiteUrl(String node) {
        if (!Utils.isNullOrEmpty(SITE_URL) && !SITE_URL.endsWith("/"))
            SITE_URL += "/";
        return SITE_URL + node;
    }

    /**
     * A migration config whose notifier reports enabled takes precedence and suppresses the update
     * dialog entirely. Otherwise the versions, bad-version JSON and change log from updateConfig
     * are passed to AppUpdateNotifier along with the context.
     */
    public static void showAppUpdateDialog(Context context) {
        AppMigrateNotifier appMigrateNotifier = new AppMigrateNotifier().setJson(migrateAppConfig);
        if (appMigrateNotifier.isEnabled()) {
            return;
        }

        AppUpdateNotifier appUpdateNotifier = new AppUpdateNotifier();
        appUpdateNotifier.with(updateMinVersion, updateNewVersion)
                .setAppVersions(updateBadVersions)
                .initialize(updateChangeLog, updateHasChangeLog)
                .showDialog(context);
    }

    /**
     * Unlike showAppUpdateDialog, this makes no isEnabled check before asking the notifier to show
     * its dialog.
     */
    public static void showAppMigrateDialog(Context context) {
        new AppMigrateNotifier().setJson(migrateAppConfig).showDialog(context);
    }

    /**
     * A null config logs an error and returns before any field changes or the callback runs.
     * Version strings go through Integer.parseInt, so "42" sets 42. Text that is not a decimal
     * integer throws NumberFormatException out of this method, which leaves the later fields
     * unchanged and the callback uncalled.
     */
    public static void updateConfig(FirebaseRemoteConfig firebaseRemoteConfig) {
        if (firebaseRemoteConfig == null) {
            Log.e(GlobalReferenceEngine.class.getSimpleName(), "Remote config object null");
            return;
        }
        Log.d(GlobalReferenceEngine.class.getSimpleName(), "Remote config");
        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_site_url")))
            SITE_URL = firebaseRemoteConfig.getString("cw_site_url");

        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_update_min_version")))
            updateMinVersion = Integer.parseInt(firebaseRemoteConfig.getString("cw_update_min_version"));

        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_update_new_version")))
            updateNewVersion = Integer.parseInt(firebaseRemoteConfig.getString("cw_update_new_version"));

        // This is assigned without an empty check, so an empty remote value replaces any earlier
        // change log text.
        updateChangeLog = firebaseRemoteConfig.getString("cw_update_change_log");
        updateHasChangeLog = firebaseRemoteConfig.getBoolean("cw_update_has_change_log");
        serverUnderMaintenance = firebaseRemoteConfig.getBoolean("cw_server_under_maintenance");
        showRatingDialog = firebaseRemoteConfig.getBoolean("cw_show_rating_dialog");
        showDealerOffersButton = firebaseRemoteConfig.getBoolean("cw_show_dealer_offers_button");
        catchExternalSiteLink = firebaseRemoteConfig.getBoolean("cw_catch_external_site_link");

        showPlayGameButton = firebaseRemoteConfig.getBoolean("cw_show_play_game_button");
        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_play_game_url")))
            playGameUrl = firebaseRemoteConfig.getString("cw_play_game_url");

        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_contact_us_email")))
            contactEmail = firebaseRemoteConfig.getString("cw_contact_us_email");
        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_cue_links_base_url")))
            cueLinksBaseUrl = firebaseRemoteConfig.getString("cw_cue_links_base_url");
        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_flipkart_affiliate_id")))
            flipkartAffiliateId = firebaseRemoteConfig.getString("cw_flipkart_affiliate_id");
        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_amazon_affiliate_id")))
            amazonAffiliateId = firebaseRemoteConfig.getString("cw_amazon_affiliate_id");
        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_update_bad_versions")))
            try {
                // The JSON is built before it is assigned, so a parse failure is sent to
                // Crashlytics and the previous object stays in place.
                updateBadVersions = new JSONObject(firebaseRemoteConfig.getString("cw_update_bad_versions"));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("migrate_app_config")))
            try {
                migrateAppConfig = new JSONObject(firebaseRemoteConfig.getString("migrate_app_config"));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        isPromotionAvailable = firebaseRemoteConfig.getBoolean("cw_is_promotion_available");
        if (!Utils.isNullOrEmpty(firebaseRemoteConfig.getString("cw_promotion_content")))
            try {
                promotionContent = new JSONObject(firebaseRemoteConfig.getString("cw_promotion_content"));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        // The callback runs last, so the listener sees every field already updated.
        if (mCallback != null)
            mCallback.onConfigLoaded();
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null stops
     * notification.
     */
    public static void setCallback(Callback onCallback) {
        mCallback = onCallback;
    }

    public interface Callback {
        void onConfigLoaded();
    }
}

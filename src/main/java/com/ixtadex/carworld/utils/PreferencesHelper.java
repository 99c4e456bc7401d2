/*
 * Keeps the app's cached server responses, the chosen city and fuel city, fetch times, a dialog
 * counter, a login flag and several tokens in one private SharedPreferences file. Objects pass
 * through one Gson instance as JSON strings. Every read and write goes through prefs(), which
 * resolves the file from GlobalContext, so GlobalContext.initialize must run before any accessor
 * is used. Writes use apply(), so a value is visible to the next read in the same process while
 * the disk write is queued.
 */
package com.ixtadex.carworld.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixtadex.carworld.datamodels.CarBrandsResponse;
import com.ixtadex.carworld.datamodels.CarFrontDataResponse;
import com.ixtadex.carworld.datamodels.City;
import com.ixtadex.carworld.datamodels.FuelCity;
import com.ixtadex.carworld.datamodels.FuelCityResponse;
import com.ixtadex.carworld.datamodels.FuelPricesResponse;

/**
 * All settings live in one SharedPreferences file; objects are kept as Gson JSON. Unset values
 * read as null, 0, false or "".
 */
public class PreferencesHelper {

    /**
     * Renaming this file or any key below makes values already stored on a device unreachable, and
     * they then read as their defaults.
     */
    private static final String PREFS_NAME = "car_world_prefs";
    /**
     * One Gson serves every object read and write; it needs no per-type setup because each call
     * passes the target class.
     */
    private static final Gson gson = new Gson();

    /**
     * The file is looked up on every call rather than held in a field. If
     * GlobalContext.getContext() is still null, this line throws a NullPointerException.
     */
    private static SharedPreferences prefs() {
        return GlobalContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", so the public string getters return "" rather than null when
     * nothing was stored.
     */
    private static String getString(String key) {
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    private static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Returns null in three cases: the key was never written, null was stored (saved as ""), or
     * the stored JSON no longer parses into the given type. The last case can happen after the
     * class's fields change. Any exception from Gson is swallowed here.
     */
    private static <T> T getObject(String key, Class<T> type) {
        String json = getString(key);
        if (Utils.isNullOrEmpty(json))
            return null;
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null is stored as "" instead of removing the key, and getObject reads "" back as null, so
     * clearing and never setting look the same to callers.
     */
    private static void putObject(String key, Object value) {
        putString(key, value == null ? "" : gson.toJson(value));
    }

    /**
     * The cached server payloads read as null until their setter has stored one, and again after
     * null is stored.
     */
    public static CarFrontDataResponse getCarFrontDataResponse() {
        return getObject("car_front_data_response", CarFrontDataResponse.class);
    }

    public static void setCarFrontDataResponse(CarFrontDataResponse response) {
        putObject("car_front_data_response", response);
    }

    public static CarBrandsResponse getCarBrandsResponse() {
        return getObject("car_brands_response", CarBrandsResponse.class);
    }

    public static void setCarBrandsResponse(CarBrandsResponse response) {
        putObject("car_brands_response", response);
    }

    public static FuelCityResponse getFuelCityResponse() {
        return getObject("fuel_city_response", FuelCityResponse.class);
    }

    public static void setFuelCityResponse(FuelCityResponse response) {
        putObject("fuel_city_response", response);
    }

    public static FuelPricesResponse getFuelPricesResponse() {
        return getObject("fuel_prices_response", FuelPricesResponse.class);
    }

    public static void setFuelPricesResponse(FuelPricesResponse response) {
        putObject("fuel_prices_response", response);
    }

    public static City getSelectedCity() {
        return getObject("selected_city", City.class);
    }

    public static void setSelectedCity(City city) {
        putObject("selected_city", city);
    }

    public static FuelCity getSelectedFuelCity() {
        return getObject("selected_fuel_city", FuelCity.class);
    }

    public static void setSelectedFuelCity(FuelCity fuelCity) {
        putObject("selected_fuel_city", fuelCity);
    }

    /**
     * These times read 0 until first set, so any check of elapsed time against now treats a
     * never-made fetch as long past.
     */
    public static long getChooseCarBrandLastFetchTime() {
        return getLong("choose_car_brand_last_fetch_time");
    }

    public static void setChooseCarBrandLastFetchTime(long time) {
        putLong("choose_car_brand_last_fetch_time", time);
    }

    public static long getFuelCitySearchingLastFetchTime() {
        return getLong("fuel_city_searching_last_fetch_time");
    }

    public static void setFuelCitySearchingLastFetchTime(long time) {
        putLong("fuel_city_searching_last_fetch_time", time);
    }

    public static long getLastConnectionTimeToServer() {
        return getLong("last_connection_time_to_server");
    }

    public static void setLastConnectionTimeToServer(long time) {
        putLong("last_connection_time_to_server", time);
    }

    /**
     * The setter overwrites the stored count. Counting up means reading, adding and writing back,
     * which this class does not do atomically.
     */
    public static int getExitHomePageRatingDialogCount() {
        return prefs().getInt("exit_home_page_rating_dialog_count", 0);
    }

    public static void setExitHomePageRatingDialogCount(int count) {
        prefs().edit().putInt("exit_home_page_rating_dialog_count", count).apply();
    }

    /**
     * Stays false until setAuthSuccessful(true); AppTest.login sets it right after the backend
     * accepts the token.
     */
    public static boolean isAuthSuccessful() {
        return prefs().getBoolean("auth_successful", false);
    }

    public static void setAuthSuccessful(boolean authSuccessful) {
        prefs().edit().putBoolean("auth_successful", authSuccessful).apply();
    }

    /**
     * These two values are plain strings under their own keys. Storing null through putString
     * removes the key, so a read would then give "".
     */
    public static void setPreLoginKey(String key) {
        putString("pre_login_key", key);
    }

    public static void setAuthToken(String token) {
        putString("auth_token", token);
    }

    public static String getSessionToken() {
        return getString("session_token");
    }

    public static void setSessionToken(String token) {
        putString("session_token", token);
    }

    /**
     * Reads the key "fcm_token", which differs from the method's name, so search by the key when
     * tracing where it is set.
     */
    public static String getKeyToken() {
        return getString("fcm_token");
    }

    public static void setKeyToken(String token) {
        putString("fcm_token", token);
    }

    /**
     * The device id reads "" until setKeyDeviceId has stored one.
     */
    public static String getKeyDeviceId() {
        return getString("device_id");
    }

    public static void setKeyDeviceId(String deviceId) {
        putString("device_id", deviceId);
    }
}

/*
 * Integer tuning values: a home page count and a delay in milliseconds for the rating dialog, and
 * a MIN/MAX view-count pair for each of nine screens.
 */
package com.ixtadex.carworld.utils;

public class CounterConstants {

    public static final int HOME_PAGE_RATING_DIALOG_SHOW_COUNT = 4;
    public static final int RATING_DIALOG_SHOW_DELAY = 3500; // 3.5 secs.

    /**
     * In every pair MIN is below MAX. Car brands has the lowest MIN at 1, the other screens start
     * at 2, and MAX ranges from 3 to 5.
     */
    public static final int SELL_CAR_SCREEN_VIEW_MIN = 2;
    public static final int SELL_CAR_SCREEN_VIEW_MAX = 5;

    public static final int USED_CARS_SCREEN_VIEW_MIN = 2;
    public static final int USED_CARS_SCREEN_VIEW_MAX = 5;

    public static final int USED_CAR_LISTING_DETAILS_SCREEN_VIEW_MIN = 2;
    public static final int USED_CAR_LISTING_DETAILS_SCREEN_VIEW_MAX = 5;

    public static final int MY_LISTINGS_SCREEN_VIEW_MIN = 2;
    public static final int MY_LISTINGS_SCREEN_VIEW_MAX = 5;

    public static final int CAR_BRANDS_SCREEN_VIEW_MIN = 1;
    public static final int CAR_BRANDS_SCREEN_VIEW_MAX = 3;

    public static final int CAR_MODELS_SCREEN_VIEW_MIN = 2;
    public static final int CAR_MODELS_SCREEN_VIEW_MAX = 4;

    public static final int CAR_VARIANT_DETAILS_SCREEN_VIEW_MIN = 2;
    public static final int CAR_VARIANT_DETAILS_SCREEN_VIEW_MAX = 4;

    public static final int COMPARE_CARS_SCREEN_VIEW_MIN = 2;
    public static final int COMPARE_CARS_SCREEN_VIEW_MAX = 5;

    public static final int COMPARE_CAR_RESULT_SCREEN_VIEW_MIN = 2;
    public static final int COMPARE_CAR_RESULT_SCREEN_VIEW_MAX = 4;

}

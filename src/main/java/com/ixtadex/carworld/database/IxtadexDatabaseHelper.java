/*
 * Keeps one shared SQLiteOpenHelper for the car_world.sqlite file and defines its four local
 * tables: comparison history, favourite models, search history and customer. getInstance builds
 * the single helper on first use from the application context. SQLiteOpenHelper then calls
 * onCreate when the file has no tables yet, or onUpgrade when the stored version is below
 * DATABASE_VERSION. Both callbacks run the same CREATE TABLE IF NOT EXISTS statements, so neither
 * changes a table that already exists.
 */
package com.ixtadex.carworld.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IxtadexDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = IxtadexDatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "car_world.sqlite";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, with the stored version as
     * oldVersion, the next time the database is opened.
     */
    private static final int DATABASE_VERSION = 11;

    /**
     * One helper for all callers; it is assigned only inside the class-level lock in getInstance.
     */
    private static IxtadexDatabaseHelper mInstance;

    private static final String TABLE_CREATE_CAR_COMPARISON_HISTORY =
            "CREATE TABLE IF NOT EXISTS CarComparisonHistory (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "vehicle_type TEXT, " +
                    "car_model_1 TEXT, " +
                    "car_model_2 TEXT, " +
                    "car_variant_1 TEXT, " +
                    "car_variant_2 TEXT, " +
                    "car_model_1_name TEXT, " +
                    "car_model_2_name TEXT, " +
                    "car_variant_1_name TEXT, " +
                    "car_variant_2_name TEXT, " +
                    "search_order INTEGER)";

    private static final String TABLE_CREATE_FAVORITE_CAR_MODEL =
            "CREATE TABLE IF NOT EXISTS FavouriteCarModel (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "vehicle_type TEXT, " +
                    "model_id INTEGER, " +
                    "show_data TEXT)";

    private static final String TABLE_CREATE_SEARCH_CAR_HISTORY =
            "CREATE TABLE IF NOT EXISTS SearchCarHistory (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "car_obj TEXT, " +
                    "obj_type TEXT, " +
                    "search_order INTEGER)";

    /**
     * Unlike the other three tables, id here has no AUTOINCREMENT, so an insert may supply its own
     * id, such as one taken from a server record.
     */
    private static final String TABLE_CREATE_CUSTOMER =
            "CREATE TABLE IF NOT EXISTS Customer (" +
                    "id INTEGER PRIMARY KEY, " +
                    "email TEXT, " +
                    "mobile_no TEXT, " +
                    "name TEXT, " +
                    "gender TEXT, " +
                    "picture TEXT, " +
                    "website TEXT, " +
                    "bio TEXT, " +
                    "session_token TEXT, " +
                    "created_at INTEGER, " +
                    "updated_at INTEGER);";


    /**
     * Private, so every instance has to come from getInstance.
     */
    private IxtadexDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static IxtadexDatabaseHelper getInstance(Context context) {
        // The lock makes the null check and the assignment one step, so two threads racing on
        // first use cannot build two helpers.
        synchronized (IxtadexDatabaseHelper.class) {
            if (mInstance == null) {
                // The application context is stored rather than the caller's, so this process-long
                // object does not keep an activity alive.
                mInstance = new IxtadexDatabaseHelper(context.getApplicationContext());
            }
        }

        return mInstance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate");

        db.execSQL(TABLE_CREATE_CAR_COMPARISON_HISTORY);
        db.execSQL(TABLE_CREATE_FAVORITE_CAR_MODEL);
        db.execSQL(TABLE_CREATE_SEARCH_CAR_HISTORY);
        db.execSQL(TABLE_CREATE_CUSTOMER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement uses IF NOT EXISTS, so an upgrade only adds tables missing from the
        // file; existing tables keep their columns and rows as they were.
        db.execSQL(TABLE_CREATE_CAR_COMPARISON_HISTORY);
        db.execSQL(TABLE_CREATE_FAVORITE_CAR_MODEL);
        db.execSQL(TABLE_CREATE_SEARCH_CAR_HISTORY);
        db.execSQL(TABLE_CREATE_CUSTOMER);

        if (oldVersion >= newVersion)
            Log.i(TAG, "No changes in DB version; " + oldVersion);


    }
}

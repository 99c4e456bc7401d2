/*
 * Stores and reads comparison-history rows in the CarComparisonHistory table, each row holding a
 * vehicle type, two model and two variant names with their data strings, and a search_order
 * number. Each public method first reopens the shared database handle when it is null or closed,
 * runs its query, and closes the handle only when the caller passes closeDatabase as true. Callers
 * chaining several calls can pass false to keep one handle open. Inserts call the lookup and order
 * helpers with closeDatabase false, then give the new row a search_order one past the highest
 * stored for its vehicle type, so the newest entries come first in the list query.
 */
package com.ixtadex.carworld.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixtadex.carworld.datamodels.CarComparisonHistory;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;

public class CarComparisonHistoryTableAdapter {
    private static final String TABLE_CAR_COMPARISON_HISTORY = "CarComparisonHistory";
    /**
     * Highest search_order comes first, so the first row holds the most recent entry for a vehicle
     * type; both the list query and getLastSearchOrder rely on this ordering.
     */
    private static final String QUERY_SELECT_HISTORY = "SELECT * FROM " + TABLE_CAR_COMPARISON_HISTORY + " WHERE vehicle_type = ? ORDER BY search_order DESC";
    private static final String QUERY_SELECT_HISTORY_BY_ID = "SELECT * FROM " + TABLE_CAR_COMPARISON_HISTORY + " WHERE id = ?";
    /**
     * Base for the detail lookup: getCarComparisonHistoryByDetails appends the name conditions,
     * and vehicle_type is bound as the first argument.
     */
    private static String QUERY_SELECT_HISTORY_By_NAME = "SELECT * FROM " + TABLE_CAR_COMPARISON_HISTORY + " WHERE vehicle_type = ?";

    /**
     * Handle shared by every method; it may be closed between calls, which is why each method
     * checks isOpen before using it.
     */
    private SQLiteDatabase database;
    private Context context;
    private IxtadexDatabaseHelper dbHelper;

    /**
     * Opening and then closing here leaves dbHelper set and database holding a closed handle,
     * which later calls reopen on demand through open().
     */
    public CarComparisonHistoryTableAdapter(Context context) {
        this.context = context;
        open();
        close();
    }

    private void close() {
        dbHelper.close();
    }

    /**
     * Any failure while getting the helper or the database is printed and swallowed, leaving
     * database null or unchanged, so callers check database for null before querying.
     */
    private void open() throws SQLException, NullPointerException {
        try {
            dbHelper = IxtadexDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the row whose id matches, or null when no row matches or the database could not be
     * opened.
     */
    public CarComparisonHistory getCarComparisonHistoryById(String carComparisonHistoryID, boolean closeDatabase) {
        Cursor cursor = null;
        CarComparisonHistory carComparisonHistory = null;
        if (database == null || !database.isOpen()) {
            open();
        }
        if (database != null) {
            cursor = database.rawQuery(QUERY_SELECT_HISTORY_BY_ID, new String[]{carComparisonHistoryID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                carComparisonHistory = convertCursorToObject(cursor);
            }
            cursor.close();

            if (closeDatabase && database != null) {
                database.close();
            }
        }
        return carComparisonHistory;
    }

    public CarComparisonHistory getCarComparisonHistoryByDetails(String vehicleType, String carModelXName, String carModelYName, String carVariantXName, String carVariantYName, boolean closeDatabase) {
        Cursor cursor = null;
        CarComparisonHistory carComparisonHistory = null;
        if (database == null || !database.isOpen()) {
            open();
        }
        // A null or empty field returns null before any query runs; this check comes after open(),
        // so on this path the handle stays open whatever closeDatabase says.
        if (Utils.isNullOrEmpty(vehicleType) || Utils.isNullOrEmpty(carModelXName)|| Utils.isNullOrEmpty(carModelYName)|| Utils.isNullOrEmpty(carVariantXName) || Utils.isNullOrEmpty(carVariantYName)) {
            return carComparisonHistory;
        }
        if (database != null) {
            String selectQuery;
            // The comparison ignores case, so "car" and "Car" both take this branch; the
            // placeholders are bound in array order: type, model X, model Y, variant X, variant Y.
            if (vehicleType.equalsIgnoreCase("CAR")) {
                selectQuery = QUERY_SELECT_HISTORY_By_NAME + " AND car_model_1_name = ? AND car_model_2_name = ? AND car_variant_1_name = ? AND car_variant_2_name = ?";
            } else {
                selectQuery = QUERY_SELECT_HISTORY_By_NAME + " AND bike_model_1_name = ? AND car_model_2_name = ? AND car_variant_1_name = ? AND car_variant_2_name = ?";
            }
            // When several rows match, only the first one is read.
            cursor = database.rawQuery(selectQuery, new String[]{vehicleType, carModelXName, carModelYName, carVariantXName, carVariantYName});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                carComparisonHistory = convertCursorToObject(cursor);
            }
            cursor.close();

            if (closeDatabase && database != null) {
                database.close();
            }
        }
        return carComparisonHistory;
    }

    /**
     * Returns history for one vehicle type, newest first, and an empty list, never null, when
     * nothing matches or no database is available.
     */
    public ArrayList<CarComparisonHistory> getCarComparisonHistoryList(String vehicleType,boolean closeDatabase, int limit) {
        Cursor cursor = null;
        ArrayList<CarComparisonHistory> arrayCarComparisonHistory = new ArrayList<CarComparisonHistory>();
        if (database == null || !database.isOpen()) {
            open();
        }
        if (database != null) {
            // A positive limit caps the rows, so limit 5 appends LIMIT 5 to the query; zero or a
            // negative limit returns every row.
            if (limit > 0) {
                cursor = database.rawQuery(QUERY_SELECT_HISTORY + " LIMIT " + limit,new String[]{vehicleType});
            } else {
                cursor = database.rawQuery(QUERY_SELECT_HISTORY,new String[]{vehicleType});
            }

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        CarComparisonHistory carComparisonHistory = convertCursorToObject(cursor);
                        if (carComparisonHistory != null) {
                            arrayCarComparisonHistory.add(carComparisonHistory);
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();

            if (closeDatabase && database != null) {
                database.close();
            }
        }
        return arrayCarComparisonHistory;
    }

    /**
     * Reads the first row of the descending query, which holds the largest search_order for the
     * vehicle type, or returns 0 when there are no rows. With stored orders 1, 2 and 5 it returns
     * 5; with no rows it returns 0, so the first insert gets 1.
     */
    private int getLastSearchOrder(String vehicleType, boolean closeDatabase) {
        int searchOrder = 0;
        Cursor cursor = null;
        if (database == null || !database.isOpen()) {
            open();
        }
        if (database != null) {
            cursor = database.rawQuery(QUERY_SELECT_HISTORY, new String[]{vehicleType});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                searchOrder = cursor.getInt(cursor.getColumnIndex("search_order"));
            }
            cursor.close();

            if (closeDatabase && database != null) {
                database.close();
            }
        }
        return searchOrder;
    }

    /**
     * A null entry is ignored. For type CAR, an existing row with the same model and variant names
     * blocks the insert, so repeating a comparison neither adds a row nor moves it up. For any
     * other type, every call inserts.
     */
    public void insertCarComparisonHistory(CarComparisonHistory carComparisonHistory, boolean closeDatabase) {
        CarComparisonHistory objCarComparisonHistory = null;
        if (carComparisonHistory == null) {
            return;
        }
        if (database == null || !database.isOpen()) {
            open();
        }
        if (carComparisonHistory.getVehicleType().equalsIgnoreCase("CAR")) {
            // Passing false keeps the shared handle open for the order lookup and insert that
            // follow.
            objCarComparisonHistory = getCarComparisonHistoryByDetails(carComparisonHistory.getVehicleType(),carComparisonHistory.getCarModelXName(),carComparisonHistory.getCarModelYName(),carComparisonHistory.getCarVariantXName(),carComparisonHistory.getCarVariantYName(),false);
        }
        if (objCarComparisonHistory == null) {
            // Example: if the highest stored order for this type is 7, this entry gets 8 and is
            // listed first.
            carComparisonHistory.setSearchOrder(getLastSearchOrder(carComparisonHistory.getVehicleType(), false) + 1);
            ContentValues cv = createContentValues(carComparisonHistory);
            if (cv != null) {
                database.insert(TABLE_CAR_COMPARISON_HISTORY, null, cv);
            }
        }
        if (closeDatabase && database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Removes rows of every vehicle type, not just one.
     */
    public void deleteAllHistory(boolean closeDatabase) {
        if (database == null || !database.isOpen()) {
            open();
        }
        if (database != null) {
            database.delete(TABLE_CAR_COMPARISON_HISTORY, null, null);
            if (closeDatabase && database != null) {
                database.close();
            }
        }
    }

    /**
     * Expects the cursor to be already positioned on a row, and reads that row only without moving
     * the cursor.
     */
    private CarComparisonHistory convertCursorToObject(Cursor cursor) {
        CarComparisonHistory carComparisonHistory = new CarComparisonHistory();
        carComparisonHistory.setId(cursor.getInt(cursor.getColumnIndex("id")));
        carComparisonHistory.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicle_type")));
        carComparisonHistory.setCarModelXName(cursor.getString(cursor.getColumnIndex("car_model_1_name")));
        carComparisonHistory.setCarModelYName(cursor.getString(cursor.getColumnIndex("car_model_2_name")));
        carComparisonHistory.setCarModelXData(cursor.getString(cursor.getColumnIndex("car_model_1")));
        carComparisonHistory.setCarModelYData(cursor.getString(cursor.getColumnIndex("car_model_2")));
        carComparisonHistory.setCarVariantXName(cursor.getString(cursor.getColumnIndex("car_variant_1_name")));
        carComparisonHistory.setCarVariantYName(cursor.getString(cursor.getColumnIndex("car_variant_2_name")));
        carComparisonHistory.setCarVariantXData(cursor.getString(cursor.getColumnIndex("car_variant_1")));
        carComparisonHistory.setCarVariantYData(cursor.getString(cursor.getColumnIndex("car_variant_2")));
        carComparisonHistory.setSearchOrder(cursor.getInt(cursor.getColumnIndex("search_order")));
        return carComparisonHistory;
    }

    /**
     * Returns null for a null entry or a null vehicle type. The id is not written, so the database
     * assigns it, and search_order must already be set by the caller.
     */
    private ContentValues createContentValues(CarComparisonHistory carComparisonHistory) {
        if (carComparisonHistory == null || carComparisonHistory.getVehicleType() == null) {
            return null;
        } else {
            ContentValues values = new ContentValues();
            values.put("vehicle_type",carComparisonHistory.getVehicleType());
            values.put("car_model_1_name", carComparisonHistory.getCarModelXName());
            values.put("car_model_2_name", carComparisonHistory.getCarModelYName());
            values.put("car_model_1", carComparisonHistory.getCarModelXData());
            values.put("car_model_2", carComparisonHistory.getCarModelYData());
            values.put("car_variant_1_name", carComparisonHistory.getCarVariantXName());
            values.put("car_variant_2_name", carComparisonHistory.getCarVariantYName());
            values.put("car_variant_1", carComparisonHistory.getCarVariantXData());
            values.put("car_variant_2", carComparisonHistory.getCarVariantYData());
            values.put("search_order", carComparisonHistory.getSearchOrder());
            return values;
        }
    }
}

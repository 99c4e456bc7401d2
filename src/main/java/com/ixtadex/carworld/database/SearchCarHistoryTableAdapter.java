/*
 * Records recent searches in the SearchCarHistory table as a type string, an object string and a
 * search_order number. Like the comparison-history adapter, it reopens a shared handle on demand,
 * closes it only when closeDatabase is true, and gives each new row a search_order one past the
 * current highest. Ordering and listing here span all rows rather than one vehicle type, and every
 * insert is first checked for an exact duplicate.
 */
package com.ixtadex.carworld.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixtadex.carworld.datamodels.SearchCarHistory;
import com.ixtadex.carworld.utils.Utils;

import java.util.ArrayList;

public class SearchCarHistoryTableAdapter {
    private static final String TABLE_SEARCH_CAR_HISTORY = "SearchCarHistory";
    /**
     * Descending search_order puts the latest search first, both for listing and for the
     * last-order lookup.
     */
    private static final String QUERY_SELECT_HISTORY = "SELECT * FROM " + TABLE_SEARCH_CAR_HISTORY + " ORDER BY search_order DESC";
    private static final String QUERY_SELECT_HISTORY_BY_ID = "SELECT * FROM " + TABLE_SEARCH_CAR_HISTORY + " WHERE id = ?";
    /**
     * Duplicate detection requires both obj_type and car_obj to match exactly.
     */
    private static String QUERY_SELECT_HISTORY_By_NAME = "SELECT * FROM " + TABLE_SEARCH_CAR_HISTORY + " WHERE obj_type = ? AND car_obj = ?";

    private SQLiteDatabase database;
    private Context context;
    private IxtadexDatabaseHelper dbHelper;

    /**
     * Opening and then closing here leaves database holding a closed handle, which each method
     * reopens through open() when it finds it closed.
     */
    public SearchCarHistoryTableAdapter(Context context) {
        this.context = context;
        open();
        close();
    }

    private void close() {
        dbHelper.close();
    }

    /**
     * Errors are printed and swallowed, so database may stay null, and each method checks it
     * before querying.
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
     * Returns null when no row has that id or the database could not be opened.
     */
    public SearchCarHistory getSearchCarHistoryById(String historyID, boolean closeDatabase) {
        Cursor cursor = null;
        SearchCarHistory carHistory = null;
        if (database == null || !database.isOpen()) {
            open();
        }
        if (database != null) {
            cursor = database.rawQuery(QUERY_SELECT_HISTORY_BY_ID, new String[]{historyID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                carHistory = convertCursorToObject(cursor);
            }
            cursor.close();

            if (closeDatabase && database != null) {
                database.close();
            }
        }
        return carHistory;
    }

    public SearchCarHistory getSearchCarHistoryByDetails(String objType, String carObject, boolean closeDatabase) {
        Cursor cursor = null;
        SearchCarHistory carHistory = null;
        if (database == null || !database.isOpen()) {
            open();
        }
        // A null or empty argument returns null without a query; the handle was already opened
        // above and is left open.
        if (Utils.isNullOrEmpty(objType) || Utils.isNullOrEmpty(carObject)) {
            return carHistory;
        }
        if (database != null) {
            cursor = database.rawQuery(QUERY_SELECT_HISTORY_By_NAME, new String[]{objType,carObject});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                carHistory = convertCursorToObject(cursor);
            }
            cursor.close();

            if (closeDatabase && database != null) {
                database.close();
            }
        }
        return carHistory;
    }

    /**
     * Returns an empty list, not null, when there are no rows or no database.
     */
    public ArrayList<SearchCarHistory> getSearchCarHistoryList(boolean closeDatabase, int limit) {
        Cursor cursor = null;
        ArrayList<SearchCarHistory> arraySearchCarHistory = new ArrayList<SearchCarHistory>();
        if (database == null || !database.isOpen()) {
            open();
        }
        if (database != null) {
            // A positive limit caps the rows, so limit 10 gives the ten latest searches; zero or a
            // negative limit returns every row.
            if (limit > 0) {
                cursor = database.rawQuery(QUERY_SELECT_HISTORY + " LIMIT " + limit,null);
            } else {
                cursor = database.rawQuery(QUERY_SELECT_HISTORY,null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        SearchCarHistory searchCarHistory = convertCursorToObject(cursor);
                        if (searchCarHistory != null) {
                            arraySearchCarHistory.add(searchCarHistory);
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();

            if (closeDatabase && database != null) {
                database.close();
            }
        }
        return arraySearchCarHistory;
    }

    /**
     * Returns the largest search_order across the whole table, or 0 when it is empty. With stored
     * orders 3 and 9 it returns 9, so the next insert gets 10.
     */
    private int getLastSearchOrder(boolean closeDatabase) {
        int searchOrder = 0;
        Cursor cursor = null;
        if (database == null || !database.isOpen()) {
            open();
        }
        if (database != null) {
            cursor = database.rawQuery(QUERY_SELECT_HISTORY,null);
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
     * A null entry is ignored. When an entry with the same type and object already exists, nothing
     * is inserted and that row's order is left unchanged, so repeating a search does not move it
     * to the top.
     */
    public void insertSearchCarHistory(SearchCarHistory searchCarHistory, boolean closeDatabase) {
        SearchCarHistory objSearchHistory = null;
        if (searchCarHistory == null) {
            return;
        }
        if (database == null || !database.isOpen()) {
            open();
        }
        // Passing false keeps the handle open for the order lookup and the insert below.
        objSearchHistory = getSearchCarHistoryByDetails(searchCarHistory.getObjType(), searchCarHistory.getCarObj(),false);
        if (objSearchHistory == null) {
            searchCarHistory.setSearchOrder(getLastSearchOrder(false) + 1);
            ContentValues cv = createContentValues(searchCarHistory);
            if (cv != null) {
                database.insert(TABLE_SEARCH_CAR_HISTORY, null, cv);
            }
        }
        if (closeDatabase && database != null && database.isOpen()) {
            database.close();
        }
    }

    public void deleteAllHistory(boolean closeDatabase) {
        if (database == null || !database.isOpen()) {
            open();
        }
        if (database != null) {
            database.delete(TABLE_SEARCH_CAR_HISTORY, null, null);
            if (closeDatabase && database != null) {
                database.close();
            }
        }
    }

    /**
     * Reads the current row only; the cursor must already be positioned on it.
     */
    private SearchCarHistory convertCursorToObject(Cursor cursor) {
        SearchCarHistory searchCarHistory = new SearchCarHistory();
        searchCarHistory.setId(cursor.getInt(cursor.getColumnIndex("id")));
        searchCarHistory.setCarObj(cursor.getString(cursor.getColumnIndex("car_obj")));
        searchCarHistory.setObjType(cursor.getString(cursor.getColumnIndex("obj_type")));
        searchCarHistory.setSearchOrder(cursor.getInt(cursor.getColumnIndex("search_order")));
        return searchCarHistory;
    }

    /**
     * The id is not written, so the database assigns it; search_order is taken as set by
     * insertSearchCarHistory.
     */
    private ContentValues createContentValues(SearchCarHistory searchCarHistory) {
        if (searchCarHistory == null) {
            return null;
        } else {
            ContentValues values = new ContentValues();
            values.put("car_obj",searchCarHistory.getCarObj());
            values.put("obj_type",searchCarHistory.getObjType());
            values.put("search_order", searchCarHistory.getSearchOrder());
            return values;
        }
    }
}

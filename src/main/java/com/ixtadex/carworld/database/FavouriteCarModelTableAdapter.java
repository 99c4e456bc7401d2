/*
 * Saves and reads favourite-model entries in the FavouriteCarModel table, each pairing a vehicle
 * type and model id with a data string. Each method gets the writable database from the shared
 * helper. saveModelDetails, readModelDetails and deleteHistoryById close the database before
 * returning, while getList closes it only when asked. Rows are read newest first by descending id.
 */
package com.ixtadex.carworld.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.carworld.datamodels.FavouriteCarModelDetailsDatabaseModel;

import java.util.ArrayList;

public class FavouriteCarModelTableAdapter {
    private IxtadexDatabaseHelper databaseHelper;

    public FavouriteCarModelTableAdapter(Context context) {
        databaseHelper = IxtadexDatabaseHelper.getInstance(context);
    }

    /**
     * Always inserts, so saving the same model twice leaves two rows; returns the new row id, or
     * -1 if the insert fails.
     */
    public long saveModelDetails(String vehicleType, int modelID, String modelData) {
        long rowID = 0;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("vehicle_type", vehicleType);
        values.put("model_id", modelID);
        values.put("show_data", modelData);
        rowID = db.insert("FavouriteCarModel", null, values);
        db.close();
        return rowID;
    }

    public FavouriteCarModelDetailsDatabaseModel readModelDetails(String vehicleType, int modelID) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        FavouriteCarModelDetailsDatabaseModel favouriteCarModelDetailsDatabaseModel = null;
        // Descending id with LIMIT 1 picks the most recently saved row when duplicates exist, so
        // the loop runs at most once.
        String selectQuery = "SELECT * FROM FavouriteCarModel WHERE vehicle_type = ? AND model_id = ? ORDER BY id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(vehicleType), String.valueOf(modelID)});
        while (cursor.moveToNext()) {
            try {
                favouriteCarModelDetailsDatabaseModel = new FavouriteCarModelDetailsDatabaseModel();
                favouriteCarModelDetailsDatabaseModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                favouriteCarModelDetailsDatabaseModel.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicle_type")));
                favouriteCarModelDetailsDatabaseModel.setModelId(cursor.getInt(cursor.getColumnIndex("model_id")));
                favouriteCarModelDetailsDatabaseModel.setData(cursor.getString(cursor.getColumnIndex("show_data")));
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
            } finally {
                db.close();
                cursor.close();
            }
        }
        db.close();
        cursor.close();
        return favouriteCarModelDetailsDatabaseModel;
    }

    /**
     * Returns an empty list rather than null when nothing matches; passing closeDatabase as false
     * leaves the handle open for the caller's next call.
     */
    public ArrayList<FavouriteCarModelDetailsDatabaseModel> getList(String vehicleType, boolean closeDatabase) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        String selectQuery = null;
        ArrayList<FavouriteCarModelDetailsDatabaseModel> arrFavCarModels = new ArrayList<FavouriteCarModelDetailsDatabaseModel>();
        selectQuery = "SELECT * FROM FavouriteCarModel WHERE vehicle_type = ? ORDER BY id DESC";
        cursor = db.rawQuery(selectQuery, new String[]{vehicleType});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    FavouriteCarModelDetailsDatabaseModel favouriteCarModelDetailsDatabaseModel = new FavouriteCarModelDetailsDatabaseModel();
                    favouriteCarModelDetailsDatabaseModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    favouriteCarModelDetailsDatabaseModel.setVehicleType(cursor.getString(cursor.getColumnIndex("vehicle_type")));
                    favouriteCarModelDetailsDatabaseModel.setModelId(cursor.getInt(cursor.getColumnIndex("model_id")));
                    favouriteCarModelDetailsDatabaseModel.setData(cursor.getString(cursor.getColumnIndex("show_data")));
                    arrFavCarModels.add(favouriteCarModelDetailsDatabaseModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        if (closeDatabase) {
            db.close();
        }
        return arrFavCarModels;
    }

    /**
     * Deletes by the row's id column, not by model id.
     */
    public void deleteHistoryById(int historyId) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete("FavouriteCarModel", "id=?", new String[]{String.valueOf(historyId)});
        db.close();
    }
}

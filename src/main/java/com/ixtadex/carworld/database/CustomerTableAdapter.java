/*
 * Keeps the signed-in customer's profile in the Customer table, looked up by the session token
 * held in preferences. readCustomerDetails finds the row for the current token, and
 * saveOrUpdateCustomerDetails compares that stored row with an incoming customer to choose between
 * an insert, an update or no write. These methods never close the database handle they get from
 * the shared helper.
 */
package com.ixtadex.carworld.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

public class CustomerTableAdapter {

    private final IxtadexDatabaseHelper databaseHelper;

    public CustomerTableAdapter(Context context) {
        databaseHelper = IxtadexDatabaseHelper.getInstance(context);
    }

    /**
     * Walks every row and copies each into the same object, so with several matches the last row's
     * values remain; with no rows the new, unfilled Customer is returned. The cursor is always
     * closed here, and any failure is sent to Crashlytics and logged, returning whatever fields
     * were set before it.
     */
    private Customer getCustomerDetails(Cursor cursor) {
        Customer customer = new Customer();
        try {
            while (cursor.moveToNext()) {
                customer.setCustomerId(cursor.getInt(cursor.getColumnIndex("id")));
                customer.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                customer.setMobileNo(cursor.getString(cursor.getColumnIndex("mobile_no")));
                customer.setCustomerName(cursor.getString(cursor.getColumnIndex("name")));
                customer.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                customer.setCustomerPic(cursor.getString(cursor.getColumnIndex("picture")));
                customer.setWebsite(cursor.getString(cursor.getColumnIndex("website")));
                customer.setBio(cursor.getString(cursor.getColumnIndex("bio")));
                customer.setSessionToken(cursor.getString(cursor.getColumnIndex("session_token")));
                customer.setCreatedAt(cursor.getInt(cursor.getColumnIndex("created_at")));
                customer.setUpdatedAt(cursor.getInt(cursor.getColumnIndex("updated_at")));

            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            Log.i(CustomerTableAdapter.class.getSimpleName(), "Exception " + t);
        } finally {
            if (null != cursor)
                cursor.close();
        }
        return customer;
    }

    /**
     * Writes the customer's id explicitly rather than leaving it for the database to assign.
     */
    private ContentValues createContentValues(Customer customer) {
        ContentValues values = new ContentValues();
        values.put("id", (long) customer.getCustomerId());
        values.put("email", customer.getEmail());
        values.put("mobile_no", customer.getMobileNo());
        values.put("name", customer.getCustomerName());
        values.put("gender", customer.getGender());
        values.put("picture", customer.getCustomerPic());
        values.put("website", customer.getWebsite());
        values.put("bio", customer.getBio());
        values.put("session_token", customer.getSessionToken());
        values.put("created_at", customer.getCreatedAt());
        values.put("updated_at", customer.getUpdatedAt());
        return values;
    }

    //inserts the customer, or updates it when it has changed
    public long saveOrUpdateCustomerDetails(Customer customer) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        long row_id = -1L;
        Customer customerFromDb = readCustomerDetails();
        // A differing id means the stored row belongs to another customer or none was found, so a
        // new row is inserted; the result is the new row id, or -1 if the insert fails.
        if (customerFromDb.getCustomerId() != customer.getCustomerId()) {
            row_id = db.insert("Customer", null, createContentValues(customer));
            Log.i(CustomerTableAdapter.class.getSimpleName(), "Inserted row id " + row_id);
        } else if (customerFromDb.getUpdatedAt() != customer.getUpdatedAt()) {
            String selection = "id = ?";
            String[] selectionArgs = {String.valueOf(customer.getCustomerId())};
            row_id = db.update("Customer", createContentValues(customer), selection, selectionArgs);
            Log.i(CustomerTableAdapter.class.getSimpleName(), "Updated row id " + row_id);
        } else {
            // Nothing is written and -1 is returned.
            Log.i(CustomerTableAdapter.class.getSimpleName(), "No need for insert or update");
        }
        return row_id;
    }

    public Customer readCustomerDetails() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String sessionToken = PreferencesHelper.getSessionToken();
        // With no token saved, the placeholder "-1" is bound, which only matches rows whose
        // session_token is literally "-1".
        sessionToken = Utils.isNullOrEmpty(sessionToken) ? "-1" : sessionToken;
        Cursor cursor = db.query("Customer", null, "session_token = ?", new String[]{sessionToken}, null, null, null);
        return getCustomerDetails(cursor);
    }

    /**
     * Deletes every row in the table.
     */
    public void deleteCustomers() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete("Customer", null, null);

    }
}

/*
 * Final step of posting a vehicle listing. It copies the listing fields from intent extras, asks
 * for the seller's name and mobile number (prefilled for a logged-in Customer), and on Next builds
 * a request map with Base64-encoded images for TaskHandler.publishAd. On success it stores the
 * returned session token, replaces the shared Customer instance, returns result code 402 and
 * finishes. Image bytes come from the content resolver or from a local file, depending on the URI
 * scheme.
 */
package com.ixtadex.carworld;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.carworld.datamodels.Customer;
import com.ixtadex.carworld.datamodels.PublishAdResponse;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ReviewUserDetailsActivity extends BaseActivity {

    /**
     * Listing values are read once from extras in onCreate and used later only by the Next
     * handler; a missing int extra becomes 0 and is sent as "0", and a missing string stays null.
     */
    private String vehicleType;
    private int selectedBrandId, selectedModelId;
    private String selectedYear;
    private int selectedVariantId, selectedLocationId;
    private String kmDriven, fuelType, transmission, noOfOwner;
    private String adTitle;
    private String adDescription;
    private String adPrice;
    private String vehicleNo;
    private ArrayList<String> selectedImageList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_user_details);
        vehicleType = getIntent().getStringExtra("VEHICLE_TYPE");
        selectedBrandId = getIntent().getIntExtra("SELECTED_BRAND_ID", 0);
        selectedModelId = getIntent().getIntExtra("SELECTED_MODEL_ID", 0);
        selectedYear = getIntent().getStringExtra("SELECTED_YEAR");
        selectedVariantId = getIntent().getIntExtra("SELECTED_VARIANT_ID", 0);
        selectedLocationId = getIntent().getIntExtra("SELECTED_LOCATION_ID", 0);
        kmDriven = getIntent().getStringExtra("KM_DRIVEN");
        fuelType = getIntent().getStringExtra("FUEL_TYPE");
        transmission = getIntent().getStringExtra("TRANSMISSION");
        noOfOwner = getIntent().getStringExtra("NO_OF_OWNER");
        adTitle = getIntent().getStringExtra("AD_TITLE");
        adDescription = getIntent().getStringExtra("AD_DESCRIPTION");
        adPrice = getIntent().getStringExtra("AD_PRICE");
        vehicleNo = getIntent().getStringExtra("VEHICLE_NO");
        // Image URIs kept as strings; they are parsed and encoded only when Next is pressed.
        selectedImageList = (ArrayList<String>) getIntent().getSerializableExtra("SELECTED_IMAGE_LIST");


        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.activity_review_user_details));

        final EditText etName = findViewById(R.id.etName);
        final EditText etMobileNo = findViewById(R.id.etMobileNo);
        final ImageView ivNameClear = findViewById(R.id.ivNameClear);
        final ImageView ivMobileNoClear = findViewById(R.id.ivMobileNoClear);

        // The text watchers are attached only after this prefill, so the clear icons for prefilled
        // fields must be made visible by hand here.
        if (Utils.isCustomerLoggedIn(Customer.getInstance())) {
            final Customer customer = Customer.getInstance();
            if (!Utils.isNullOrEmpty(customer.getCustomerName())) {
                etName.setText(customer.getCustomerName());
                ivNameClear.setVisibility(View.VISIBLE);
            }
            if (!Utils.isNullOrEmpty(customer.getMobileNo())) {
                etMobileNo.setText(customer.getMobileNo());
                ivMobileNoClear.setVisibility(View.VISIBLE);
            }
        }

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text, and hidden once it
                // becomes empty.
                if (!Utils.isNullOrEmpty(s.toString()) && s.toString().length() != 0)
                    ivNameClear.setVisibility(View.VISIBLE);
                else
                    ivNameClear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etMobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Utils.isNullOrEmpty(s.toString()) && s.toString().length() != 0)
                    ivMobileNoClear.setVisibility(View.VISIBLE);
                else
                    ivMobileNoClear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Clearing the text fires the watcher, which in turn hides the icon.
        ivNameClear.setOnClickListener(v -> etName.setText(""));
        ivMobileNoClear.setOnClickListener(v -> etMobileNo.setText(""));

        findViewById(R.id.btnNext).setOnClickListener(v -> {
            // Checks run in this order: name, mobile number, then network; the first failure shows
            // a toast and stops. Only emptiness is checked, not format.
            if (Utils.isNullOrEmpty(etName.getText().toString())) {
                ToastHelper.showToast(ReviewUserDetailsActivity.this, "Enter your name", true);
            } else if (Utils.isNullOrEmpty(etMobileNo.getText().toString())) {
                ToastHelper.showToast(ReviewUserDetailsActivity.this, "Enter your mobile no", true);
            } else if (!Utils.isNetworkConnected(ReviewUserDetailsActivity.this)) {
                ToastHelper.showToast(ReviewUserDetailsActivity.this, getString(R.string.no_network_message), true);
            } else {
                final Map<String, Object> requestMap = new HashMap<>();
                requestMap.put("vehicle_type", vehicleType);
                // Numeric ids are sent as strings, so an id of 12 goes out as "12".
                requestMap.put("brand_id", String.valueOf(selectedBrandId));
                requestMap.put("model_id", String.valueOf(selectedModelId));
                requestMap.put("year", selectedYear);
                requestMap.put("variant_id", String.valueOf(selectedVariantId));
                requestMap.put("km_driven", kmDriven);
                requestMap.put("fuel_type", fuelType);
                requestMap.put("transmission", transmission);
                requestMap.put("no_of_owner", noOfOwner);
                requestMap.put("ad_title", adTitle);
                requestMap.put("ad_description", adDescription);
                requestMap.put("price", adPrice);
                requestMap.put("location_id", String.valueOf(selectedLocationId));
                requestMap.put("vehicle_no", vehicleNo);
                requestMap.put("full_name", etName.getText().toString());
                requestMap.put("mobile_no", etMobileNo.getText().toString());

                // Images are sent inline as Base64 strings
                final JSONArray imageDataArray = new JSONArray();
                // Images are encoded one by one in the click handler before the request is sent.
                // An image that throws is recorded to Crashlytics and skipped, and an empty result
                // is dropped, so the request can carry fewer images than were selected.
                for (final String media : selectedImageList) {
                    String imageData = null;
                    try {
                        imageData = encodeFileToBase64Binary(Uri.parse(media));
                        if (!Utils.isNullOrEmpty(imageData))
                            imageDataArray.put(imageData);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                // The images go in as a JSONArray value, while every other entry in the map is a
                // String or null.
                requestMap.put("images", imageDataArray);

                TaskHandler.newInstance().publishAd(ReviewUserDetailsActivity.this, requestMap, true, new TaskHandler.ResponseHandler<PublishAdResponse>() {
                    @Override
                    public void onError(final String message) {
                        // A null or empty error message is replaced by the generic error string.
                        if (Utils.isNullOrEmpty(message))
                            ToastHelper.showToast(ReviewUserDetailsActivity.this, getString(R.string.error_message), true);
                        else
                            ToastHelper.showToast(ReviewUserDetailsActivity.this, message, true);
                    }

                    @Override
                    public void onResponse(final PublishAdResponse response) {
                        // Success requires status 200 plus non-null data and customer; any other
                        // response shows the generic error toast and the screen stays open.
                        if (response != null && response.getStatusCode() == 200 && response.getData() != null && response.getData().getCustomer() != null) {
                            final Customer customer = response.getData().getCustomer();
                            if (customer != null)
                                PreferencesHelper.setSessionToken(customer.getSessionToken());
                            // The shared Customer instance is replaced with the returned one, so
                            // later screens see the logged-in seller.
                            Customer.updateCustomerInstance(customer);
                            ToastHelper.showToast(ReviewUserDetailsActivity.this, getString(R.string.txt_listing_posted), false);
                            // Result code 402 tells the calling activity that the listing was
                            // posted.
                            setResult(402);
                            ReviewUserDetailsActivity.this.finish();
                        } else
                            ToastHelper.showToast(ReviewUserDetailsActivity.this, getString(R.string.error_message), true);
                    }
                });
            }
        });
    }


    /**
     * A content:// image is read through the content resolver; any other URI's path is opened as a
     * local file. Base64.DEFAULT wraps its output with line breaks.
     */
    private String encodeFileToBase64Binary(final Uri fileUri) throws IOException {
        final byte[] bytes = "content".equals(fileUri.getScheme()) ? loadContent(fileUri) : loadFile(new File(fileUri.getPath()));
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    /**
     * The stream length is not known in advance, so bytes are copied in 8 KB chunks into a growing
     * buffer until read returns zero or less; the try-with-resources closes the stream.
     */
    private byte[] loadContent(Uri uri) throws IOException {
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * Allocates exactly file.length() bytes and loops because a single read may return fewer bytes
     * than asked for; each pass reads only into the part still unfilled.
     */
    private static byte[] loadFile(File file) throws IOException {
        try (InputStream is = new FileInputStream(file)) {
            long length = file.length();
            byte[] bytes = new byte[(int) length];

            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // If the stream ends before the buffer is full, the file is treated as unreadable, and
            // the caller's catch records and skips this image.
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "
                        + file.getName());
            }

            return bytes;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen without a result leaves the caller with the default result rather
        // than 402.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button behaves like back; the method returns true for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }

        return true;
    }
}

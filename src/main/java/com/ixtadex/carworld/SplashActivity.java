/*
 * Shows a full-screen launch screen that first routes optional launch extras (type, link,
 * activityName, objectId) to a browser tab, a web page or a named screen. When the launch is not
 * routed away, it opens MainActivity with front-page data. CustomTask is posted in onResume and
 * removed in onPause. If PreferencesHelper holds cached front data with top categories, the task
 * opens MainActivity at once and refreshes the cache silently. Otherwise it waits for the
 * TaskHandler response before opening MainActivity, and shows toasts on failure.
 */
package com.ixtadex.carworld;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtadex.carworld.datamodels.CarFrontDataResponse;
import com.ixtadex.carworld.datamodels.CarModel;
import com.ixtadex.carworld.datamodels.PublishAdResponseData;
import com.ixtadex.carworld.handlers.TaskHandler;
import com.ixtadex.carworld.helpers.ToastHelper;
import com.ixtadex.carworld.utils.PreferencesHelper;
import com.ixtadex.carworld.utils.Utils;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Getting the params from the launching intent
        String type = getIntent().getStringExtra("type");
        String link = getIntent().getStringExtra("link");
        String activityName = getIntent().getStringExtra("activityName");
        String objectId = getIntent().getStringExtra("objectId");

        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // A missing or empty type skips routing, and only the normal startup runs.
        if (!Utils.isNullOrEmpty(type)) {

            if ((type.equalsIgnoreCase("BROWSER") ||
                    type.equalsIgnoreCase("LINK") ||
                    type.equalsIgnoreCase("URL")) && !Utils.isNullOrEmpty(link)) {

                // The browser and Play Store branches do not call finish, so the splash stays and
                // its startup task is still posted in onResume.
                Utils.openBrowserTabWithCustomFallback(this, this, link);

            } else if (type.equalsIgnoreCase("PLAY_STORE") && !Utils.isNullOrEmpty(link)) {

                Utils.openWebPage(this, link);
            } else if (type.equalsIgnoreCase("ACTIVITY") && !Utils.isNullOrEmpty(activityName)) {

                // Each known screen name starts that screen and finishes the splash; an unknown
                // name falls through to the normal startup.
                if (activityName.equalsIgnoreCase("RESALE_VALUE")) {

                    startActivity(new Intent(SplashActivity.this, ResaleValueCalculatorActivity.class));

                    finish();

                } else if (activityName.equalsIgnoreCase("COMPARE_CARS")) {

                    startActivity(new Intent(SplashActivity.this, CompareCarsActivity.class));

                    finish();

                } else if (activityName.equalsIgnoreCase("USED_CARS")) {

                    startActivity(new Intent(SplashActivity.this, UsedCarsActivity.class));

                    finish();

                } else if (activityName.equalsIgnoreCase("NEW_CARS")) {

                    startActivity(new Intent(SplashActivity.this, CarBrandsActivity.class));

                    finish();

                } else if (activityName.equalsIgnoreCase("SELL_CAR")) {

                    startActivity(new Intent(SplashActivity.this, SellCarActivity.class));

                    finish();
                } else if (activityName.equalsIgnoreCase("CAR_MODEL_DETAILS")) {

                    // An empty id, or one that is not a decimal integer, falls through to the
                    // normal startup.
                    if (!Utils.isNullOrEmpty(objectId)) {
                        try {
                            startActivity(new Intent(SplashActivity.this, CarModelDetailsActivity.class).putExtra("CAR_MODEL", new CarModel(Integer.parseInt(objectId))));

                            finish();
                        } catch (NumberFormatException ignored) {
                        }
                    }
                } else if (activityName.equalsIgnoreCase("USED_CAR_LISTING_DETAILS")) {

                    if (!Utils.isNullOrEmpty(objectId)) {
                        try {
                            startActivity(new Intent(SplashActivity.this, UsedCarListingDetailsActivity.class).putExtra("USED_CAR_LISTING", new PublishAdResponseData(Integer.parseInt(objectId))));

                            finish();
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }

        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so CustomTask runs on the UI thread.
        handler = new Handler();
        runnable = new CustomTask(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removing the pending task stops it from opening MainActivity after the user has left the
        // splash.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted on every resume, so coming back to the splash runs the startup again.
        handler.post(runnable);
    }

    /**
     * A static nested class, so it reaches the activity only through mInstance and holds no
     * implicit outer reference.
     */
    static class CustomTask implements Runnable {
        SplashActivity mInstance;

        CustomTask(SplashActivity activity) {
            this.mInstance = activity;
        }

        @Override
        public void run() {
            CarFrontDataResponse response = PreferencesHelper.getCarFrontDataResponse();

            // Cached data counts only with status 200 and at least one top category. MainActivity
            // then opens at once, followed by a silent refresh.
            if (response != null &&
                    response.getStatusCode() == 200 &&
                    response.getData() != null &&
                    response.getData().getTopCategories() != null &&
                    !response.getData().getTopCategories().isEmpty()) {

                startMainActivity(response);

                fetchInitData(false);

            } else {
                fetchInitData(true);
            }
        }

        /**
         * showErrors is true only when there is no usable cache, and then a valid response also
         * opens MainActivity. With false, failures stay silent because MainActivity has already
         * opened from the cache.
         */
        private void fetchInitData(boolean showErrors) {

            if (!Utils.isNetworkConnected(mInstance)) {
                if (showErrors)
                    ToastHelper.showToast(mInstance, mInstance.getString(R.string.no_network_message), false);
                return;
            }

            TaskHandler.newInstance().fetchFrontData(mInstance, false, new TaskHandler.ResponseHandler<CarFrontDataResponse>() {
                @Override
                public void onResponse(CarFrontDataResponse response) {
                    if (response == null ||
                            response.getStatusCode() != 200 ||
                            response.getData() == null) {
                        if (showErrors)
                            ToastHelper.showToast(mInstance, mInstance.getString(R.string.error_message), false);
                        return;
                    }

                    // Only responses with top categories are cached, matching the test run applies
                    // to cached data.
                    if (response.getData().getTopCategories() != null &&
                            !response.getData().getTopCategories().isEmpty())
                        PreferencesHelper.setCarFrontDataResponse(response);

                    // A valid response with no top categories still opens MainActivity, though it
                    // is not cached.
                    if (showErrors)
                        startMainActivity(response);
                }

                @Override
                public void onError(String errMsg) {
                    if (showErrors)
                        ToastHelper.showToast(mInstance, mInstance.getString(R.string.error_message), false);
                }
            });
        }

        private void startMainActivity(CarFrontDataResponse response) {
            // The response is passed as the FRONT_DATA_RESPONSE extra, and the splash finishes so
            // that Back does not return to it.
            mInstance.startActivity(new Intent(mInstance, MainActivity.class).putExtra("FRONT_DATA_RESPONSE", response));
            mInstance.finish();
        }
    }
}

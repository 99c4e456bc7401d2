/*
 * Shows a fixed layout for about one and a half seconds and then closes itself. onCreate restarts
 * loader 1 and calls forceLoad, which is needed because this loader does not start loading on its
 * own. The loader sleeps on a background thread, and onLoadFinished then calls finish.
 */
package com.ixtadex.carworld.promotion;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixtadex.carworld.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class InterstitialAdExitActivity extends FragmentActivity {

    LoaderManager.LoaderCallbacks<Object> callback = new Callback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_ad_exit);

        //Wait briefly in background, then finish
        LoaderManager.getInstance(this).restartLoader(1, null, callback).forceLoad();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context with ViewPump so its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    class Callback implements LoaderManager.LoaderCallbacks<Object> {
        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args) {
            return new CustomAsyncTaskLoader(InterstitialAdExitActivity.this);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            //Finish the activity on callback
            finish();
        }

        @Override
        public void onLoaderReset(Loader loader) { }
    }

    static class CustomAsyncTaskLoader extends AsyncTaskLoader<Object> {

        CustomAsyncTaskLoader(Context context) { super(context); }

        @Override
        public Object loadInBackground() {
            try {
                // If the sleep is interrupted, the exception is recorded and null is still
                // returned, so the activity finishes early rather than staying open.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }
    }
}

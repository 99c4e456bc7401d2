/*
 * Base for activities that wrap their context with ViewPump and keep one interstitial ad. The ad's
 * listener retries on a failed load and ends the activity once the ad is closed. Subclasses call
 * loadInterstitialAd and then read the ad through getInterstitialAd.
 */
package com.ixtadex.carworld;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.ixtadex.carworld.promotion.AdMobInterstitialAd;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    protected void loadInterstitialAd(final String adUnitId) {
        this.interstitialAd = AdMobInterstitialAd.showInterstitialAd(this, adUnitId, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                super.onAdFailedToLoad(e);
                // A failed load starts a new request with the same unit id and replaces the stored
                // ad, so repeated failures keep retrying with no limit or delay.
                BaseActivity.this.loadInterstitialAd(adUnitId);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                BaseActivity.this.finish();
            }
        });
    }

    public InterstitialAd getInterstitialAd() {
        return this.interstitialAd;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}

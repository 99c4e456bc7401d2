/*
 * Loads AdMob interstitial ads for an activity, falling back to a fixed unit ID string when the
 * given one is null or empty.
 */
package com.ixtadex.carworld.promotion;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixtadex.carworld.utils.Utils;

public class AdMobInterstitialAd {

    /**
     * The ad shows itself as soon as it finishes loading, and nothing is returned to the caller.
     */
    public static void showInterstitialAd(Activity activity, String unitID) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        if(Utils.isNullOrEmpty(unitID))
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        else interstitialAd.setAdUnitId(unitID);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The loaded state is checked again so show is only called on a ready ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Leaves showing to the caller: the returned ad is still loading, and the given listener
     * learns when it is ready. Any exception during setup is logged and null is returned.
     */
    public static InterstitialAd showInterstitialAd(Activity activity, String unitID, AdListener adListener) {
        try {
            InterstitialAd interstitialAd = new InterstitialAd(activity);
            if(Utils.isNullOrEmpty(unitID))
                interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            else interstitialAd.setAdUnitId(unitID);

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(adListener);
            return interstitialAd;
        }
        catch (Exception e) {
            Log.e(activity.getLocalClassName(), " "  + e.getMessage());
        }
        return null;
    }
}

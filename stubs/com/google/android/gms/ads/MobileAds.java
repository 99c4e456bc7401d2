// Stand-in for the AdMob SDK entry point, because the real SDK loads ads from Google's servers; this one only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + applicationCode + " (stand-in: no ads are ever loaded)");
    }
}

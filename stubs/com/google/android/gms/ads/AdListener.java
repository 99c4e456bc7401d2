// Stand-in for AdMob's ad listener, because the real AdMob SDK is replaced (see AdView); the stand-in views never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }
}

// Stand-in for AdMob's ad request, because the real AdMob SDK is replaced (see AdView); it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

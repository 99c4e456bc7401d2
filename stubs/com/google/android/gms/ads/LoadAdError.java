// Stand-in for AdMob's load error, because the real AdMob SDK is replaced (see AdView); nothing in the stand-in raises one.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

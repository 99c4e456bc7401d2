package com.ixtadex.carworld.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts, kept under assets/fonts. Each FontType's toString() is its asset path, as
 * Calligraphy and getTypeface take it.
 */
public class FontUtil {

    public enum FontType {
        SOURCE_SANS_PRO_REGULAR("fonts/regular.ttf"),
        SOURCE_SANS_PRO_BOLD("fonts/bold.ttf"),
        GILROY_SEMI_BOLD("fonts/bold.ttf"); // no semi-bold face is shipped: bold stands in

        private final String path;

        FontType(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    private static final Map<String, Typeface> cache = new HashMap<>();

    /** Loads each asset once; a missing asset gives Typeface.DEFAULT. */
    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException e) {
                Log.e(FontUtil.class.getSimpleName(), "No font " + assetPath + ": " + e.getMessage());
                return Typeface.DEFAULT;
            }
            cache.put(assetPath, typeface);
        }
        return typeface;
    }
}

package com.ixtadex.carworld.utils;

import android.content.Context;

/**
 * Keeps the application context for code that has no Context of its own.
 */
public class GlobalContext {

    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}

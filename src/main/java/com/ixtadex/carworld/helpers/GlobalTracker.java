package com.ixtadex.carworld.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's analytics events through FirebaseAnalytics. The application provides the one
 * shared tracker (BaseApplication implements Provider).
 */
public class GlobalTracker {

    public interface Provider {
        GlobalTracker getTracker();
    }

    private final FirebaseAnalytics analytics;

    public GlobalTracker(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    /** The application's tracker; an application that is no Provider gets a fresh one. */
    public static GlobalTracker from(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Provider) {
            return ((Provider) app).getTracker();
        }
        return new GlobalTracker(FirebaseAnalytics.getInstance(app != null ? app : context));
    }

    /** select_content with item_name = the button's name and content_type BUTTON. */
    public void sendSelectButtonEvent(String buttonName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, buttonName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void sendSelectContentEvent(Bundle params) {
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public void sendViewItemListEvent(Bundle params) {
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, params);
    }

    /**
     * Event names allow only letters, digits and underscores (at most 40), so "External Link
     * Opened" is sent as "External_Link_Opened".
     */
    public void sendCustomEvent(String eventName, Bundle params) {
        String name = eventName == null ? "custom_event" : eventName.trim().replaceAll("[^A-Za-z0-9_]", "_");
        if (name.length() > 40) name = name.substring(0, 40);
        analytics.logEvent(name, params);
    }
}

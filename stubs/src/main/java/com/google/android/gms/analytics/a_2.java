package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics SDK's analytics instance, under the name the app's code
 * imports (the SDK is not served by any registry here). One instance per application; it makes
 * trackers and keeps the opt-out, and reports the dispatch period.
 */
public final class a_2 {

    static final String TAG = "GoogleAnalytics";

    private static a_2 instance;

    private final Context context;
    boolean optOut = false;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 i(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new a_2(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A tracker for the tracking id.
     */
    public f_2 l(String trackingId) {
        Log.i(TAG, "tracker " + trackingId);
        return new f_2(this, trackingId);
    }

    /**
     * Opts out: while set, no hit is sent.
     */
    public void m(boolean optOut) {
        this.optOut = optOut;
        Log.i(TAG, "opt out " + optOut);
    }

    public void o(int dispatchPeriod) {
        Log.i(TAG, "dispatch period " + dispatchPeriod);
    }
}

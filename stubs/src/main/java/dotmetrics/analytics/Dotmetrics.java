package dotmetrics.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Dotmetrics analytics SDK, which no registry here serves. It reports what it
 * receives to the system log under the tag "Dotmetrics"; the opt-out is kept in its own
 * preferences, and nothing is tagged while it is set.
 */
public final class Dotmetrics {

    static final String TAG = "Dotmetrics";
    private static final String PREFERENCES = "dotmetrics";

    private static Application application;

    public static void init(Application application) {
        Dotmetrics.application = application;
        Log.i(TAG, "init");
    }

    public static void tcfInit(Application application, boolean enabled) {
        Dotmetrics.application = application;
        Log.i(TAG, "tcfInit " + enabled);
    }

    public static void tagEvent(String name, Map<String, String> parameters) {
        if (application == null || application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("optOut", false)) {
            return;
        }
        Log.i(TAG, "tagEvent " + name + " " + (parameters != null ? new TreeMap<>(parameters) : "{}"));
    }

    public static void setOptOut(boolean optOut, Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("optOut", optOut).apply();
        Log.i(TAG, "optOut " + optOut);
    }
}

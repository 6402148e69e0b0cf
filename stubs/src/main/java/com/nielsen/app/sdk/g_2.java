package com.nielsen.app.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Nielsen app SDK, under the name the app's code imports (no registry here serves
 * it). It is valid only with a non-empty "appid" in its data, else it tells the notifier why; what
 * it receives is reported to the system log under the tag "NielsenAppSdk".
 */
public final class g_2 {

    private static final String TAG = "NielsenAppSdk";
    private static final int EVENT_INITIATE = 2000;
    private static final int EVENT_FATAL = 2001;

    private final boolean valid;

    public g_2(Context context, JSONObject appData, j notifier) {
        valid = !appData.optString("appid").isEmpty();
        if (valid) {
            Log.i(TAG, "created " + appData);
            notifier.onAppSdkEvent(System.currentTimeMillis(), EVENT_INITIATE, "App SDK initiated");
        } else {
            Log.i(TAG, "invalid: no appid");
            notifier.onAppSdkEvent(System.currentTimeMillis(), EVENT_FATAL, "appid is missing or empty");
        }
    }

    /**
     * True when the SDK was made with an app id.
     */
    public boolean U0() {
        return valid;
    }

    /**
     * Loads metadata.
     */
    public void W0(JSONObject metadata) {
        if (valid) {
            Log.i(TAG, "loadMetadata " + metadata);
        }
    }

    /**
     * The app came to the foreground.
     */
    public void J0(Context context) {
        Log.i(TAG, "foreground");
    }

    /**
     * The app went to the background.
     */
    public void I0(Context context) {
        Log.i(TAG, "background");
    }
}

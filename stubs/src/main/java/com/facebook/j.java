package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's set-up class, under the name the app's code imports; the real
 * SDK is a sign-in and advertising service that is not rebuilt here. It keeps the application id and
 * display name, and reports the initialisation and flags to the system log under the tag
 * "FacebookSdk".
 */
public final class j {

    private static final String TAG = "FacebookSdk";

    private static String applicationId;
    private static String displayName;

    public static void E(String applicationId) {
        j.applicationId = applicationId;
    }

    public static void F(String displayName) {
        j.displayName = displayName;
    }

    public static void B(Context context) {
        Log.i(TAG, "initialised app id=" + applicationId + " name=" + displayName);
    }

    public static void G(boolean flag) {
        Log.i(TAG, "G=" + flag);
    }

    public static void D(boolean flag) {
        Log.i(TAG, "D=" + flag);
    }
}

package com.chartbeat.androidsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Chartbeat tracker SDK, which no registry here serves. It keeps what it is given
 * and reports it to the system log under the tag "Chartbeat"; nothing is reported before
 * setupTracker.
 */
public final class Tracker {

    private static final String TAG = "Chartbeat";

    public static boolean DEBUG_MODE = false;

    private static String accountId;
    private static String domain;
    private static String authors = "";
    private static String sections = "";

    public static void setupTracker(String accountId, String domain, Context context) {
        Tracker.accountId = accountId;
        Tracker.domain = domain;
        Log.i(TAG, "setupTracker account=" + accountId + " domain=" + domain);
    }

    private static void report(String message) {
        if (accountId != null) {
            Log.i(TAG, message);
        }
    }

    public static void setAuthors(String authors) {
        Tracker.authors = authors;
    }

    public static void setSections(String sections) {
        Tracker.sections = sections;
    }

    public static void trackView(Context context, String viewId, String viewTitle) {
        report("trackView path=" + viewId + " title=" + viewTitle + " authors=" + authors
                + " sections=" + sections + " domain=" + domain + (DEBUG_MODE ? " (debug)" : ""));
    }

    public static void setUserPaid() {
        report("user paid");
    }

    public static void setUserLoggedIn() {
        report("user logged in");
    }

    public static void setUserAnonymous() {
        report("user anonymous");
    }

    public static void userInteracted() {
        report("user interacted");
    }
}

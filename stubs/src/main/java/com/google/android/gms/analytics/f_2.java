package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Google Analytics SDK's tracker, under the name the app's code imports. It keeps
 * its fields; a sent hit is the fields plus the builder's map, reported to the system log under the
 * tag "GoogleAnalytics", and none is sent while the analytics instance is opted out.
 */
public final class f_2 {

    private final a_2 analytics;
    private final Map<String, String> fields = new TreeMap<>();

    f_2(a_2 analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    /**
     * Anonymise the IP.
     */
    public void n1(boolean anonymize) {
        m1("&aip", anonymize ? "1" : "0");
    }

    /**
     * Advertising features.
     */
    public void k1(boolean enable) {
        m1("&af", enable ? "1" : "0");
    }

    /**
     * Sets a field for every later hit; null removes it.
     */
    public void m1(String field, String value) {
        if (value == null) {
            fields.remove(field);
        } else {
            fields.put(field, value);
        }
    }

    /**
     * Sends a hit.
     */
    public void l1(Map<String, String> hit) {
        if (analytics.optOut) {
            return;
        }
        Map<String, String> sent = new TreeMap<>(fields);
        sent.putAll(hit);
        Log.i(a_2.TAG, "send " + sent);
    }

    /**
     * App name.
     */
    public void o1(String appName) {
        m1("&an", appName);
    }

    /**
     * App version.
     */
    public void p1(String appVersion) {
        m1("&av", appVersion);
    }

    /**
     * Screen name.
     */
    public void q1(String screenName) {
        m1("&cd", screenName);
    }
}

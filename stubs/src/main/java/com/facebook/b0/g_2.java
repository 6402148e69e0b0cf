package com.facebook.b0;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the Facebook SDK's app event logger, under the name the app's code imports. Each
 * event is reported to the system log under the tag "FacebookAppEvents".
 */
public final class g_2 {

    private static final String TAG = "FacebookAppEvents";

    private g_2() {}

    public static g_2 j(Context context) {
        return new g_2();
    }

    public void g(String event) {
        h(event, new Bundle());
    }

    public void h(String event, Bundle parameters) {
        Log.i(TAG, "event " + event + " " + describe(parameters));
    }

    /**
     * Logs a purchase.
     */
    public void i(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i(TAG, "purchase " + amount + " " + currency.getCurrencyCode() + " " + describe(parameters));
    }

    private static String describe(Bundle parameters) {
        StringBuilder text = new StringBuilder("{");
        for (String key : new java.util.TreeSet<>(parameters.keySet())) {
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(parameters.get(key));
        }
        return text.append('}').toString();
    }
}

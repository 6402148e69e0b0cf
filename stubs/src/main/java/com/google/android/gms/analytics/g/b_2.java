package com.google.android.gms.analytics.g;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics SDK's e-commerce product action, under the name the app's code
 * imports.
 */
public class b_2 {

    public final String action;
    public final Map<String, String> fields = new LinkedHashMap<>();

    public b_2(String action) {
        this.action = action;
    }

    /**
     * Transaction id.
     */
    public b_2 d(String transactionId) {
        fields.put("&ti", transactionId);
        return this;
    }

    /**
     * Affiliation (the store).
     */
    public b_2 c(String affiliation) {
        fields.put("&ta", affiliation);
        return this;
    }

    /**
     * Revenue.
     */
    public b_2 e(double revenue) {
        fields.put("&tr", String.valueOf(revenue));
        return this;
    }
}

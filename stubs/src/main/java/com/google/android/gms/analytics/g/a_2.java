package com.google.android.gms.analytics.g;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics SDK's e-commerce product, under the name the app's code
 * imports.
 */
public class a_2 {

    public final Map<String, String> fields = new LinkedHashMap<>();

    private a_2 set(String key, Object value) {
        fields.put(key, String.valueOf(value));
        return this;
    }

    /**
     * Name.
     */
    public a_2 d(String name) {
        return set("nm", name);
    }

    /**
     * Id.
     */
    public a_2 c(String id) {
        return set("id", id);
    }

    /**
     * Quantity.
     */
    public a_2 f(int quantity) {
        return set("qt", quantity);
    }

    /**
     * Price.
     */
    public a_2 e(double price) {
        return set("pr", price);
    }

    /**
     * Category.
     */
    public a_2 b(String category) {
        return set("ca", category);
    }
}

package com.google.android.gms.analytics;

import com.google.android.gms.analytics.g.a_2;
import com.google.android.gms.analytics.g.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics SDK's hit builder, under the name the app's code imports. It
 * collects a hit's parameters into a map.
 */
public class c_2<T extends c_2<T>> {

    private final Map<String, String> hit = new HashMap<>();
    private int products = 0;

    c_2(String type) {
        hit.put("&t", type);
    }

    @SuppressWarnings("unchecked")
    T set(String key, String value) {
        if (value != null) {
            hit.put(key, value);
        }
        return (T) this;
    }

    /**
     * Custom dimension; a null value sets nothing.
     */
    public T d(int index, String value) {
        return set("&cd" + index, value);
    }

    /**
     * Adds a product.
     */
    public T a(a_2 product) {
        products++;
        for (Map.Entry<String, String> field : product.fields.entrySet()) {
            set("&pr" + products + field.getKey(), field.getValue());
        }
        return set("&pr", String.valueOf(products));
    }

    /**
     * Sets the product action.
     */
    public T e(b_2 action) {
        for (Map.Entry<String, String> field : action.fields.entrySet()) {
            set(field.getKey(), field.getValue());
        }
        return set("&pa", action.action);
    }

    /**
     * Builds the hit.
     */
    public Map<String, String> b() {
        return new HashMap<>(hit);
    }
}

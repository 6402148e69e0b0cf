package com.altero.pugpig.net.analytics;

import com.altero.pugpig.util.Dictionary;

import java.util.HashMap;

/**
 * The providers that the app started, and context maps and settings for them.
 */
final class Providers {

    static <T extends KGAnalyticsContext> T started(Class<T> type) {
        for (KGAnalyticsContext provider : KGAnalyticsManager.sharedInstance().providers) {
            if (type.isInstance(provider)) {
                return type.cast(provider);
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * A map of alternating keys and values.
     */
    static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Dictionary dictionary(Object... keysAndValues) {
        return new Dictionary(map(keysAndValues));
    }
}

package com.altero.pugpigbolt.net.analytics;

import java.util.Map;

public class Analytics {

    public static class Dimension {

        /**
         * The dimension's value, or null when it or the map is missing.
         */
        public static String stringValue(String key, Map<String, String> dimensions) {
            return dimensions != null ? dimensions.get(key) : null;
        }
    }
}

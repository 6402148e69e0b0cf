package com.altero.pugpig.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class PPStringUtils {

    /**
     * Reads "key[=value]" items separated by ';', trimmed. A key without a value is present with an
     * empty value: "autoopen; effect = fade" gives {autoopen: "", effect: "fade"}.
     */
    public static Dictionary dictionaryFromPugpigPropertyString(String propertyString) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String item : propertyString.split(";")) {
            int equals = item.indexOf('=');
            String key = (equals == -1 ? item : item.substring(0, equals)).trim();
            if (!key.isEmpty()) {
                map.put(key, equals == -1 ? "" : item.substring(equals + 1).trim());
            }
        }
        return new Dictionary(map);
    }
}

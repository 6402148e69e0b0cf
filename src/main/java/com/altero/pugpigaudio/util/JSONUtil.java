package com.altero.pugpigaudio.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * JSONObject.put without the checked exception; a failed put is dropped.
     */
    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}

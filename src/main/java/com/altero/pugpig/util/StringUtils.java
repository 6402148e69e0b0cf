package com.altero.pugpig.util;

import android.content.Context;

import com.altero.pugpig.app.Application;

public class StringUtils {

    /**
     * The app's string resource of that name, else the fallback (which may be null).
     */
    public static String getLocalizedString(String key, String fallback) {
        Context context = Application.context();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : fallback;
    }

    public static long longFromString(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The integer that the text holds, or 0 when it is not a number.
     */
    public static int stringIntegerValue(String text) {
        return (int) longFromString(text, 0);
    }
}

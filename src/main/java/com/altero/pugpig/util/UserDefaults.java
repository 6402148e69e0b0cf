package com.altero.pugpig.util;

import android.content.SharedPreferences;

/**
 * The app's settings, made by Application at start.
 */
public class UserDefaults {

    public static SharedPreferences settings;
}

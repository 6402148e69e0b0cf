/*
 * Tells whether this is a debug build, from the generated BuildConfig.
 */
package com.altero.pugpigbolt.android;

import com.altero.pugpigbolt.app.BuildConfig;

public class AppUtils {

    public static boolean isDebugMode() {
        return BuildConfig.DEBUG;
    }
}

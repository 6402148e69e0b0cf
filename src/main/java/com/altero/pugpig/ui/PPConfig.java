/*
 * Reads app facts through Application.context(): the version name resource, the package name and
 * whether this is a debug build.
 */
package com.altero.pugpig.ui;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.products.lib.R;
import com.altero.pugpigbolt.android.AppUtils;

public class PPConfig {

    public static String versionString() {
        return Application.context().getString(R.string.app_version_name);
    }

    public static String appPackageName() {
        return Application.context().getPackageName();
    }

    /**
     * True in the debug build.
     */
    public static boolean isDevelopmentMode() {
        return AppUtils.isDebugMode();
    }
}

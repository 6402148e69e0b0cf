package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the platform services' availability check, under the name the app's code imports.
 * g answers 0 when the platform services package is installed on the device, else 1 (missing).
 */
public final class e_2 {

    private static final String SERVICES_PACKAGE = "com.google.android.gms";
    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;
    private static final e_2 instance = new e_2();

    public static e_2 n() {
        return instance;
    }

    public int g(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}

/*
 * Adds a file log and static access points on top of the library's Application. super.onCreate
 * runs first, so the context, settings and delegate exist before the log is made. It then starts
 * the library's analytics providers, then the app's dispatcher. The settings getters read what the
 * base class set up, so they work only after onCreate.
 */
package com.altero.pugpigbolt;

import android.content.Context;

import com.altero.pugpig.net.analytics.KGAnalyticsManager;
import com.altero.pugpig.net.auth.PPPurchasesManager;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.app.BuildConfig;
import com.altero.pugpigbolt.io.Log;
import com.altero.pugpigbolt.io.Share;
import com.altero.pugpigbolt.net.analytics.AnalyticsDispatcher;

/**
 * The app's Application: at start it makes the file log, then the library's analytics providers
 * and the app's analytics modules.
 */
public class App extends com.altero.pugpig.app.Application {

    private static final String LOG_NAME = "app";
    /**
     * 512 KB, that is 524288.
     */
    private static final int LOG_MAX_LENGTH = 512 * 1024;
    private static final String USER_DEFAULT_TIMELINE_VERSION = "com.altero.pugpigbolt.App.BoltTimelineOrStorefrontVersion";
    private static final String USER_DEFAULT_ADMIN_MODE_CODE = "com.altero.pugpigbolt.App.AdminModeCode";

    private static App instance;
    private static Log log;
    private static final Share share = new Share();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Made before the analytics calls below, because KGAnalyticsManager logs providers that
        // fail to start through PPLog, which writes to this log. Debug builds pass true.
        log = new Log(this, LOG_NAME, LOG_MAX_LENGTH, AppUtils.isDebugMode());
        KGAnalyticsManager.sharedInstance();
        new AnalyticsDispatcher(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static Log getLog() {
        return log;
    }

    public static Share getShare() {
        return share;
    }

    public static PPPurchasesManager getAuth() {
        return PPPurchasesManager.sharedManager();
    }

    public static String getAppId() {
        return BuildConfig.APPLICATION_ID;
    }

    public static String getBoltTimelineOrStorefrontVersion() {
        // Gives "" when nothing has been stored.
        return UserDefaults.settings.getString(USER_DEFAULT_TIMELINE_VERSION, "");
    }

    public static String getAdminModeCode() {
        return UserDefaults.settings.getString(USER_DEFAULT_ADMIN_MODE_CODE, "");
    }

    /**
     * Reports a failure that the app survives to the system log.
     */
    public static void trackNonFatalException(Exception exception) {
        android.util.Log.w("PugpigBolt", "Non-fatal exception", exception);
    }
}

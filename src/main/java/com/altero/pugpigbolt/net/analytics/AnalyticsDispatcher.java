/*
 * Builds the app's analytics providers from the "BoltAnalytics" section of the app config. Each
 * key in that section names a module, its value holds that module's settings, and each recognised
 * name adds one provider to the list. A missing section leaves the list empty.
 */
package com.altero.pugpigbolt.net.analytics;

import android.content.Context;

import com.altero.pugpig.util.Dictionary;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.modules.AnalyticsDotmetrics;
import com.altero.pugpigbolt.modules.AnalyticsGoogleTagManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the analytics modules that config.plist names under "BoltAnalytics", each with its
 * settings.
 */
public class AnalyticsDispatcher {

    /**
     * Filled once by the constructor, in the order the config dictionary yields its keys.
     */
    private final List<AnalyticsProvider> providers = new ArrayList<>();

    public AnalyticsDispatcher(final Context context) {
        // The section is expected to be a nested Dictionary keyed by module name.
        final Dictionary modules = (Dictionary) Dictionary.config().objectForKey("BoltAnalytics");
        if (modules == null) {
            return;
        }
        for (final String name : modules.allKeys()) {
            final Dictionary settings = (Dictionary) modules.objectForKey(name);
            switch (name) {
              case "AnalyticsDotmetrics":
                // Only the TCF flag is read from the module's settings, and the debug flag comes
                // from the app rather than the config.
                providers.add(new AnalyticsDotmetrics(
                    new BoltConfig.DotmetricsConfig(settings.boolForKey("enableTCF")), AppUtils.isDebugMode()));
                break;
              case "AnalyticsGoogleTagManager":
                // This module gets an empty config, so any settings under its key are not read.
                providers.add(new AnalyticsGoogleTagManager(new BoltConfig.EmptyConfig(), AppUtils.isDebugMode()));
                break;
              default:
                App.getLog().w("Analytics: unknown module %s", name);
                // An unknown name adds no provider and, by continuing the loop, also skips the
                // "started" log line below.
                continue;
            }
            App.getLog().i("Analytics: started %s", name);
        }
    }

    /**
     * The version name and code, e.g. "3.7 (1736396591)".
     */
    public static String getAppVersion(final Context context) {
        // Joins a string resource and an integer resource, so both come from the app's build
        // resources, not from config.
        return context.getString(R.string.app_version_name) + " ("
            + context.getResources().getInteger(R.integer.app_version_code) + ")";
    }
}

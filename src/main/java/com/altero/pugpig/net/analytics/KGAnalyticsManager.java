/*
 * Builds the analytics providers once per running application. For each key under "KGAnalytics" in
 * config.plist it loads the class of that name from this package, creates it with its no-argument
 * constructor and passes it that key's settings. SimpleAnalytics providers also get the app name
 * and version. A provider that cannot be loaded, or that is not a KGAnalyticsContext, is logged
 * and skipped, and the others still start. setScreen passes each screen to every started provider
 * in the config's key order.
 */
package com.altero.pugpig.net.analytics;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.products.lib.R;
import com.altero.pugpig.ui.PPConfig;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the analytics providers that config.plist names under "KGAnalytics", each under its class's
 * simple name with its settings, and hands screens to all of them.
 */
public class KGAnalyticsManager {

    private static KGAnalyticsManager StaticSharedInstance = null;

    private final android.app.Application application;
    final List<KGAnalyticsContext> providers = new ArrayList<>();

    /**
     * One instance for the running application, made on the first call.
     */
    public static KGAnalyticsManager sharedInstance() {
        // The instance is rebuilt when the application object differs from the one it was made
        // for, so a new Application gets fresh providers.
        if (StaticSharedInstance == null || StaticSharedInstance.application != Application.context()) {
            StaticSharedInstance = new KGAnalyticsManager();
        }
        return StaticSharedInstance;
    }

    private KGAnalyticsManager() {
        application = Application.context();
        Dictionary config = (Dictionary) Dictionary.config().objectForKey("KGAnalytics");
        if (config == null) {
            return;
        }
        for (String name : config.allKeys()) {
            try {
                KGAnalyticsContext provider = (KGAnalyticsContext) Class.forName(getClass().getPackage().getName() + "." + name)
                        .getDeclaredConstructor().newInstance();
                // The provider's settings must be a dictionary. Any other value fails this cast
                // with ClassCastException, which is caught below, and that provider is skipped.
                provider.init((Dictionary) config.objectForKey(name));
                if (provider instanceof SimpleAnalytics) {
                    ((SimpleAnalytics) provider).setAppName(application.getString(R.string.app_name));
                    ((SimpleAnalytics) provider).setVersion(PPConfig.versionString());
                }
                providers.add(provider);
            } catch (ReflectiveOperationException | ClassCastException e) {
                PPLog.Log("KGAnalyticsManager: cannot start %s: %s", name, e);
            }
        }
    }

    public void setScreen(String screen) {
        for (KGAnalyticsContext provider : providers) {
            provider.setScreen(screen);
        }
    }
}

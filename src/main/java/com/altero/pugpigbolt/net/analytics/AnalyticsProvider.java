/*
 * Gives every analytics module a shared constructor that stores its module config and debug flag.
 * It also fixes the four calls that the app makes on each module: events, screens, user info and
 * enabling.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;

import com.altero.pugpigbolt.domain.BoltConfig;

import java.util.List;
import java.util.Map;

/**
 * The base of the app's analytics modules.
 */
public abstract class AnalyticsProvider {

    /**
     * Subclasses read their settings from this, and the dispatcher may pass an empty config.
     */
    protected final BoltConfig.ModuleConfig config;
    protected final boolean isDebug;

    public AnalyticsProvider(final BoltConfig.ModuleConfig config, final boolean isDebug) {
        this.config = config;
        this.isDebug = isDebug;
    }

    public abstract void sendEvent(String eventName, String provider, String label, Map<String, String> dimensions);

    public abstract void setScreen(Activity activity, String screenName, Map<String, String> dimensions);

    public abstract void setUserInfo(Map<String, String> values, Map<String, List<String>> valuesSet);

    /**
     * Turns the provider's sending on or off.
     */
    public abstract void setEnabled(boolean enabled);
}

/*
 * A provider whose trackEvent, trackScreen and setting hooks do nothing unless a subclass
 * overrides them. It keeps custom screen and user properties, and turns each setScreen into a
 * trackScreen call.
 */
package com.altero.pugpig.net.analytics;

import com.altero.pugpig.util.Dictionary;

import java.util.HashMap;

/**
 * A provider that tracks events and screens with a context map. A screen set on it is tracked with
 * an empty context.
 */
public class SimpleAnalytics extends KGAnalyticsContext {

    private final Dictionary customScreenProperties = new Dictionary();
    private Dictionary customUserProperties = new Dictionary();

    public void setAppName(String appName) {}

    public void setVersion(String version) {}

    public void setCustomUserProperties(Dictionary customUserProperties) {
        // A null argument is replaced by an empty Dictionary, so customUserProperties never
        // returns null.
        this.customUserProperties = customUserProperties != null ? customUserProperties : new Dictionary();
    }

    public Dictionary customScreenProperties() {
        return customScreenProperties;
    }

    public Dictionary customUserProperties() {
        return customUserProperties;
    }

    public void setEnabled(boolean enabled) {}

    public void trackEvent(String event, final HashMap<String, Object> context) {}

    public void trackScreen(String screen, final HashMap<String, Object> context) {}

    @Override
    public void setScreen(String screen) {
        super.setScreen(screen);
        // The stored screen becomes "" for null, but trackScreen gets the screen exactly as
        // passed, null included.
        trackScreen(screen, new HashMap<>());
    }
}

package com.nielsen.app.sdk;

/**
 * Stand-in for the Nielsen app SDK's event notifier interface, under the name the app's code
 * imports.
 */
public interface j {

    void onAppSdkEvent(long timestamp, int code, String description);
}

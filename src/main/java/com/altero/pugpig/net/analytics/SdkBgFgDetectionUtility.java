package com.altero.pugpig.net.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.altero.pugpig.util.PPLog;
import com.nielsen.app.sdk.g_2;

/**
 * Tracks how many activities are started. The SDK is told when the count leaves or reaches zero.
 * Call handleSdkLifecycleEvents once, because every call registers another listener with its own
 * count.
 */
public class SdkBgFgDetectionUtility {

    /**
     * The SDK instance whose background / foreground state is managed based on the activity lifecycle.
     */
    private final g_2 appSdk;
    private final Application application;
    private final Runnable onAppReforegrounded;
    /**
     * Starts true, so the first activity start at launch does not run onAppReforegrounded.
     */
    private boolean isInForeground = true;

    /**
     * @param application         application whose activity lifecycle is observed
     * @param appSdk              Nielsen appSDK object to notify of state changes
     * @param onAppReforegrounded run when the app returns to the foreground after being in the background
     */
    public SdkBgFgDetectionUtility(Application application, g_2 appSdk, Runnable onAppReforegrounded) {
        this.application = application;
        this.appSdk = appSdk;
        this.onAppReforegrounded = onAppReforegrounded;
    }

    /**
     * Counts started activities to determine whether the app is in the foreground or background.
     */
    public void handleSdkLifecycleEvents() {
        // Setup handler for determining when the app enters or leaves the background

        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // This counter belongs to the listener, so the app counts as foreground while at
                // least one activity is between start and stop.
                private int activityCount = 0;
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
                @Override
                public void onActivityStarted(Activity activity) {
                    // The first started activity means the app is now in the foreground.
                    if(activityCount == 0) {
                        appSdk.J0(application.getApplicationContext());
                        // The callback runs only on a return from background, after the SDK has
                        // been notified.
                        if (!isInForeground) {
                            isInForeground = true;
                            onAppReforegrounded.run();
                        }
                        PPLog.Log("Nielsen SdkBgFgDetectionUtility: App running in foreground.");
                        activityCount++;
                    }
                    else if(activityCount > 0) {
                        activityCount++;
                    }
                }
                @Override
                public void onActivityResumed(Activity activity) {}
                @Override
                public void onActivityPaused(Activity activity) {}
                @Override
                public void onActivityStopped(Activity activity) {
                    // When all activities are stopped, the app is in the background now.
                    activityCount--;
                    if(activityCount == 0) {
                        appSdk.I0(application.getApplicationContext());
                        isInForeground = false;
                        PPLog.Log("Nielsen SdkBgFgDetectionUtility: app going to background.");
                    }
                }
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
                @Override
                public void onActivityDestroyed(Activity activity) {}
            });
        } else {
            PPLog.Log("Nielsen SdkBgFgDetectionUtility: cannot detect background/foreground states automatically.");
        }
    }
}

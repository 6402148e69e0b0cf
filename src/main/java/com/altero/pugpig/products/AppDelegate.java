package com.altero.pugpig.products;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.altero.pugpig.util.PPLog;

/**
 * Follows the app's activities (which one is in front, whether any is started) and hands deep
 * links to them.
 */
public class AppDelegate implements android.app.Application.ActivityLifecycleCallbacks {

    private final Context context;
    private int startedActivities = 0;
    private Activity topActivity = null;

    public AppDelegate(Context context) {
        this.context = context;
    }

    /**
     * True while an activity is between start and stop.
     */
    public boolean appIsInForeground() {
        return startedActivities > 0;
    }

    public Activity topActivity() {
        return topActivity;
    }

    /**
     * Hands the link to the app's own activities with a VIEW intent.
     */
    public void handleDeepLink(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            PPLog.Log("AppDelegate: opening deep link %s", uri);
            context.startActivity(intent);
        } else {
            PPLog.Log("AppDelegate: no activity handles deep link %s", uri);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}

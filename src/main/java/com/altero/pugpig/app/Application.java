package com.altero.pugpig.app;

import android.app.Activity;

import com.altero.pugpig.products.AppDelegate;
import com.altero.pugpig.util.UserDefaults;

/**
 * The app's base Application: it makes the settings and the AppDelegate at start, and gives the
 * library static access to them.
 */
public class Application extends android.app.Application {

    private static Application instance = null;
    private static AppDelegate delegate = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UserDefaults.settings = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        delegate = new AppDelegate(this);
        registerActivityLifecycleCallbacks(delegate);
    }

    public static android.app.Application context() {
        return instance;
    }

    public static AppDelegate delegate() {
        return delegate;
    }

    /**
     * The activity in front, or null when none is resumed.
     */
    public static Activity topActivity() {
        return delegate != null ? delegate.topActivity() : null;
    }
}

package com.altero.pugpig.util;

import com.altero.pugpigbolt.App;

/**
 * The library's log call: it writes into the app's file log.
 */
public class PPLog {

    public static void Log(String format, Object... args) {
        App.getLog().d(format, args);
    }
}

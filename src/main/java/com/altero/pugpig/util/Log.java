package com.altero.pugpig.util;

import com.altero.pugpigbolt.App;

/**
 * The library's other log call: it writes into the app's file log too.
 */
public class Log {

    public static void log(String format, Object... args) {
        App.getLog().d(format, args);
    }
}

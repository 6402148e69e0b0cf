/*
 * Holds path helpers built on java.io.File and Android Uri.
 */
package com.altero.pugpigbolt.util;

import android.net.Uri;

import java.io.File;

public class FileUtils {

    public static String appendPath(String path, String component) {
        return new File(path, component).getPath();
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static boolean removeItemAtPath(File item) {
        // listFiles returns null for a plain file, so the recursion stops at files.
        File[] children = item.listFiles();
        if (children != null) {
            for (File child : children) {
                removeItemAtPath(child);
            }
        }
        // Children go first because a folder can't be deleted while it is not empty. Only this
        // item's result is returned, and failures on children are ignored.
        return item.delete();
    }

    public static Uri fileURLWithPath(String path) {
        return Uri.fromFile(new File(path));
    }
}

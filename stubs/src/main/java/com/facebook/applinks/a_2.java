package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's deferred app link, under the name the app's code imports. The
 * deferred link for this install is the one kept in this stand-in's own preferences
 * ("com.facebook.applinks", key "deferred_link"); none kept gives null.
 */
public final class a_2 {

    /**
     * Receives the deferred link, or null.
     */
    public interface b {
        void a(a_2 result);
    }

    private final Uri targetUri;

    private a_2(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public static void c(Context context, b callback) {
        String link = context.getSharedPreferences("com.facebook.applinks", Context.MODE_PRIVATE).getString("deferred_link", null);
        callback.a(link != null ? new a_2(Uri.parse(link)) : null);
    }

    /**
     * The link's target.
     */
    public Uri g() {
        return targetUri;
    }
}

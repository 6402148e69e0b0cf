package androidx.core.widget;

import android.widget.TextView;

/**
 * Stand-in for androidx's TextView helper (androidx is not served here), under the name the app's
 * code imports: it applies the text appearance through the platform.
 */
public final class i_2 {

    public static void q(TextView textView, int resId) {
        textView.setTextAppearance(resId);
    }
}

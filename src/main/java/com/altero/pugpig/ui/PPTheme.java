package com.altero.pugpig.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.altero.pugpig.app.Application;
import com.altero.pugpig.util.Dictionary;

/**
 * The theme colours that config.plist holds under "Theme".
 */
public class PPTheme {

    private static PPTheme StaticCurrentTheme = null;

    private final Dictionary colors;

    private PPTheme() {
        Dictionary theme = (Dictionary) Dictionary.config().objectForKey("Theme");
        colors = theme != null ? theme : new Dictionary();
    }

    public static PPTheme currentTheme() {
        if (StaticCurrentTheme == null) {
            StaticCurrentTheme = new PPTheme();
        }
        return StaticCurrentTheme;
    }

    public static float dpToPixels(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Application.context().getResources().getDisplayMetrics());
    }

    /**
     * The colour configured for the key, or white when none is.
     */
    public int colorForKey(String key) {
        String color = colors.stringForKey(key);
        return color != null ? Color.parseColor(color) : Color.WHITE;
    }

    /**
     * Sets the text size (sp) and a text colour readable on the background: black on light
     * colours, white on dark ones.
     */
    public void styleTextViewWithName(TextView textView, String name, int size, int backgroundColor) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        int brightness = (299 * Color.red(backgroundColor) + 587 * Color.green(backgroundColor) + 114 * Color.blue(backgroundColor)) / 1000;
        textView.setTextColor(brightness >= 128 ? Color.BLACK : Color.WHITE);
    }
}

package com.google.android.gms.analytics;

/**
 * Stand-in for the Google Analytics SDK's screen view builder, under the name the app's code
 * imports.
 */
public class d_2 extends c_2<d_2> {

    public d_2() {
        super("screenview");
    }
}

package com.google.android.gms.analytics;

/**
 * Stand-in for the Google Analytics SDK's event builder, under the name the app's code imports.
 */
public class b_2 extends c_2<b_2> {

    public b_2() {
        super("event");
    }

    /**
     * The event's action.
     */
    public b_2 f(String action) {
        return set("&ea", action);
    }

    /**
     * The event's label.
     */
    public b_2 h(String label) {
        return set("&el", label);
    }
}

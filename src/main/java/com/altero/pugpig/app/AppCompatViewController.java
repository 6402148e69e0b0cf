package com.altero.pugpig.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * An Activity made with a layout id: on create it calls init(), sets the layout, then
 * viewDidLoad().
 */
public class AppCompatViewController extends Activity {

    private final int layoutId;

    public AppCompatViewController(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setContentView(layoutId);
        viewDidLoad();
    }

    public void init() {
    }

    public void viewDidLoad() {
    }
}

package com.altero.pugpig.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A screen's toolbar: its back control shows "Back" and sends the action "back" to the delegate.
 */
public class PPToolbar extends LinearLayout {

    public interface Delegate {
        /**
         * @return true when the action was handled
         */
        boolean onToolbarAction(String action);
    }

    private Delegate delegate;

    public PPToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button back = new Button(context);
        back.setText("Back");
        back.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onToolbarAction("back");
            }
        });
        addView(back);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}

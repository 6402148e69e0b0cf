/*
 * Boots the app under Robolectric with PostRecordingWebView installed as the web view shadow. It
 * then builds the receipt-registration activity from the purchases manager's registration
 * provider, using its endpoint and active token. It prints the toolbar button, the message,
 * whether the web view shows and what that view posted, then the file log.
 */
package com.altero.pugpigbolt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altero.pugpig.net.auth.PPPugpigAuthorisation;
import com.altero.pugpig.net.auth.PPPurchasesManager;
import com.altero.pugpig.net.auth.PostRecordingWebView;
import com.altero.pugpig.net.auth.RegisterReceiptViewController;
import com.altero.pugpig.products.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts the app in Robolectric from the manifest, opens the receipt-registration screen for the
 * configured endpoint, and prints what it shows and posts, then the app's file log. Run it with
 * the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName());
        PPPugpigAuthorisation auth = PPPurchasesManager.sharedManager().receiptRegistrationProvider();
        // setup() takes the activity through create, start and resume, so its views exist before
        // any findViewById call below.
        Activity screen = Robolectric.buildActivity(RegisterReceiptViewController.class,
                RegisterReceiptViewController.getStartIntent(App.getContext(), auth.registrationEndpoint, auth.activeToken())).setup().get();

        // The toolbar's first child is cast to TextView, so a different first child throws
        // ClassCastException here.
        TextView back = (TextView) ((ViewGroup) screen.findViewById(R.id.toolbar)).getChildAt(0);
        TextView message = screen.findViewById(R.id.message);
        View web = screen.findViewById(R.id.webView);
        // This cast works only because @Config installs PostRecordingWebView as the shadow, so the
        // extracted shadow is that class.
        PostRecordingWebView posted = Shadow.extract(web);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Toolbar button: " + back.getText());
        // Prints the text only when the message is visible, otherwise "hidden".
        System.out.println("Message" + (message.getVisibility() == View.VISIBLE ? ": " + message.getText() : " hidden"));
        System.out.println("Web page " + (web.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        // A null body prints as empty quotes; the bytes are decoded with the platform default
        // charset.
        System.out.println("Posted to " + posted.postedUrl + ": \"" + (posted.postedData != null ? new String(posted.postedData) : "") + "\"");
        // Gives the Logger thread time to write before the file log is read; nothing checks that
        // it has finished.
        Thread.sleep(500);
        System.out.println("File log:\n" + App.getLog().getAsString());
    }
}

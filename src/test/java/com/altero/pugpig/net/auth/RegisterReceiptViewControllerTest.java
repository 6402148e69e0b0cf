/*
 * Checks the screen that registers a purchase receipt. It posts a token and the stored receipt to
 * an endpoint in a WebView, and it shows a message instead when offline. The tests also cover the
 * dialog that offers registration to signed-out readers. PostRecordingWebView replaces
 * ShadowWebView, so each test can read what URL and body were posted. Stored settings decide what
 * the screen does: the receipts key gives the posted receipt, and the token key marks a signed-in
 * reader.
 */
package com.altero.pugpig.net.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.altero.pugpig.products.lib.R;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.TestLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class RegisterReceiptViewControllerTest {

    /**
     * The Robolectric application is used to build start intents and reach system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private ActivityController<RegisterReceiptViewController> open(Intent intent) {
        // setup() runs the activity through create, start and resume, so posting and resume
        // reporting have already happened.
        return Robolectric.buildActivity(RegisterReceiptViewController.class, intent).setup();
    }

    private static PostRecordingWebView webView(Activity screen) {
        // Extracts the recording shadow for the screen's WebView to read the posted URL and body.
        return Shadow.extract((WebView) screen.findViewById(R.id.webView));
    }

    @Test
    public void postsTokenAndReceiptToTheEndpoint() {
        UserDefaults.settings.edit().putString("com.altero.pugpig.net.auth.PPPurchasesManager.receipts", "receipt?1").commit();
        Activity screen = open(RegisterReceiptViewController.getStartIntent(app, "https://example.com/register", "a b")).get();

        PostRecordingWebView web = webView(screen);
        assertEquals("https://example.com/register", web.postedUrl);
        // The token is form-encoded, so the space becomes "+". The stored receipt is sent in
        // encoded form, not as stored.
        assertEquals("token=a+b&receipt=cmVjZWlwdD8x", new String(web.postedData));
        // The message view stays hidden when the page loads.
        assertEquals(View.GONE, screen.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void offlineShowsTheMessageInsteadOfThePage() {
        // With no active network the screen counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity screen = open(RegisterReceiptViewController.getStartIntent(app, "https://example.com/register", null)).get();

        assertEquals("You must be online to register your subscription.", ((TextView) screen.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.webView).getVisibility());
        // An empty body is still posted, rather than none.
        assertEquals("", new String(webView(screen).postedData));
    }

    @Test
    public void withoutExtrasNothingIsPosted() {
        Activity screen = open(new Intent(app, RegisterReceiptViewController.class)).get();
        // An intent without the endpoint and token extras never calls postUrl, so the URL stays
        // null.
        assertNull(webView(screen).postedUrl);
    }

    @Test
    public void backClosesTheScreenAndResumeReportsRegister() {
        Activity screen = open(new Intent(app, RegisterReceiptViewController.class)).get();
        // Resuming the screen reports a "/Register" view to Chartbeat.
        assertTrue(TestLogs.last("Chartbeat").startsWith("trackView path=/Register "));

        ((ViewGroup) screen.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // The toolbar's first child is its navigation button, and clicking it finishes the
        // activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offersRegistrationToSignedOutReaders() {
        Activity front = open(new Intent(app, RegisterReceiptViewController.class)).get();
        // An activity must be open in front, because the dialog and the next screen start from it.
        RegisterReceiptViewController.offerReceiptRegistrationIfPossible();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog can't be cancelled, so the reader must pick a button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Sign in or register and link your subscription to extend your access to all of our platforms",
                ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals("Link subscription", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts this screen again, with the endpoint taken from config as an
        // extra.
        Intent next = shadowOf(front).getNextStartedActivity();
        assertEquals(RegisterReceiptViewController.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/register", next.getStringExtra("com.altero.pugpig.net.auth.RegisterReceiptViewController.EXTRA_ENDPOINT"));

        // Offering again builds a new dialog, and "No, thanks" only closes it.
        RegisterReceiptViewController.offerReceiptRegistrationIfPossible();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No, thanks", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signedInReadersAreNotOffered() {
        // A stored token marks the reader as signed in, so no dialog is built.
        UserDefaults.settings.edit().putString("com.altero.pugpig.net.auth.PPPugpigAuthorisation.token", "t").commit();
        open(new Intent(app, RegisterReceiptViewController.class));
        RegisterReceiptViewController.offerReceiptRegistrationIfPossible();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

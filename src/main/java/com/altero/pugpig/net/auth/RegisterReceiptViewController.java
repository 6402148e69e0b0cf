/*
 * Lets a signed-out user link purchase receipts to an account: a dialog offers registration, and
 * an activity posts the token and encoded receipts to a registration endpoint inside a WebView.
 * offerReceiptRegistrationIfPossible shows the dialog, and its positive button calls launch, which
 * builds the intent through getStartIntent. init copies the endpoint and token from the intent
 * extras into fields, and viewDidLoad reads those fields to build and post the form body.
 * viewDidLoad also themes the screen, wires the toolbar's back action and shows an offline message
 * in place of the WebView when there is no network.
 */
package com.altero.pugpig.net.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.widget.i_2;

import com.altero.pugpig.app.AppCompatViewController;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.NetworkReachability;
import com.altero.pugpig.net.analytics.KGAnalyticsManager;
import com.altero.pugpig.products.lib.R;
import com.altero.pugpig.ui.PPTheme;
import com.altero.pugpig.ui.toolbar.PPToolbar;
import com.altero.pugpig.util.DeprecatedUtils;
import com.altero.pugpig.util.PPLog;
import com.altero.pugpig.util.StringUtils;

public class RegisterReceiptViewController extends AppCompatViewController {
    /**
     * Extra keys are prefixed with the fully qualified class name so they cannot clash with other
     * extras carried by the same intent.
     */
    private static final String EXTRA_ENDPOINT = "com.altero.pugpig.net.auth.RegisterReceiptViewController.EXTRA_ENDPOINT";
    private static final String EXTRA_TOKEN = "com.altero.pugpig.net.auth.RegisterReceiptViewController.EXTRA_TOKEN";

    private String endpoint;
    private String token;

    public RegisterReceiptViewController() {
        super(R.layout.register_receipt);
    }

    public static Intent getStartIntent(Context context, String endpoint, String token) {
        final Intent intent = new Intent(context, RegisterReceiptViewController.class);
        intent.putExtra(EXTRA_ENDPOINT, endpoint);
        intent.putExtra(EXTRA_TOKEN, token);
        return intent;
    }

    /**
     * The endpoint and token are read from the authorisation when launch is called, so the
     * activity gets the token that is active at that moment.
     */
    public static void launch(Context context, PPPugpigAuthorisation authorisation) {
        context.startActivity(getStartIntent(context, authorisation.registrationEndpoint, authorisation.activeToken()));
    }

    /**
     * Offers the user to register receipts with the configured provider
     * (used for receipt registration), if possible. Shows a modal dialog
     * with a short message and an invitation to register, if eligible.
     */
    public static void offerReceiptRegistrationIfPossible() {
        // The dialog appears only when the user is not logged in and a receipt-registration
        // provider is configured; otherwise the method does nothing.
        if (!PPPurchasesManager.sharedManager().isLoggedIn()) {
            final PPPugpigAuthorisation auth = PPPurchasesManager.sharedManager().receiptRegistrationProvider();
            if (auth != null) {
                // Construct the views for the dialog
                final String title = StringUtils.getLocalizedString("pugpig_title_receiptregistration",
                                                                    "Sign in or register and link your subscription to extend your access to all of our platforms");
                final String message = StringUtils.getLocalizedString("pugpig_copy_receiptregistration", null);
                final String labelRegister = StringUtils.getLocalizedString("pugpig_button_receiptregistration_register", "Link subscription");
                final String labelCancel = StringUtils.getLocalizedString("pugpig_button_receiptregistration_cancel", "No, thanks");
                final int dialogPadding = (int) PPTheme.dpToPixels(20);
                final int mediumPadding = (int) PPTheme.dpToPixels(10);

                final TextView titleView = new TextView(Application.topActivity());
                i_2.q(titleView, android.R.style.TextAppearance_Material_DialogWindowTitle);
                // The title is a custom TextView with 20dp side padding and 10dp vertical padding,
                // so the long default title can wrap over several lines.
                titleView.setPadding(dialogPadding, mediumPadding, dialogPadding, mediumPadding);
                titleView.setText(title);
                // The dialog cannot be dismissed by back or outside taps, so the user must choose
                // a button. The register button looks up the top activity again at click time
                // rather than reusing the one the dialog was built with.
                new AlertDialog.Builder(Application.topActivity())
                    .setCancelable(false)
                    .setCustomTitle(titleView)
                    .setMessage(message)
                    .setPositiveButton(labelRegister, (dialog, which) -> RegisterReceiptViewController.launch(Application.topActivity(), auth))
                    .setNegativeButton(labelCancel, null)
                    .show();
            }
        }
    }

    @Override
    public void init() {
        super.init();
        // When the intent or its extras are missing, endpoint and token stay null, and viewDidLoad
        // then skips the post.
        final Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            endpoint = extras.getString(EXTRA_ENDPOINT);
            token = extras.getString(EXTRA_TOKEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KGAnalyticsManager.sharedInstance().setScreen("/Register");
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        PPTheme theme = PPTheme.currentTheme();

        final View rootView = findViewById(android.R.id.content);
        final int backgroundColor = theme.colorForKey("ReceiptRegistration.BackgroundColor");
        rootView.setBackgroundColor(backgroundColor);

        // Assign toolbar
        PPToolbar toolbar = rootView.findViewById(R.id.toolbar);
        // The delegate returns true only for "back", which closes the screen; any other action
        // returns false and is left unhandled here.
        toolbar.setDelegate(action -> {
            if ("back".equals(action)) {
                finish();
                return true;
            }
            return false;
        });

        // Init WebView
        WebView webView = rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Fixing text zoom at 100 stops the system font-size setting from rescaling the
        // registration page.
        webSettings.setTextZoom(100);

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                PPLog.Log("%s Web console %s - %s (line %d) - %s", "ReceiptRegistration",
                        consoleMessage.messageLevel().name(), consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.message());
                // Returning false lets the WebView's default console handling run after the
                // message has been logged.
                return false;
            }
        });

        TextView message = rootView.findViewById(R.id.message);
        theme.styleTextViewWithName(message, "ReceiptRegistration", 12, backgroundColor);
        if (!NetworkReachability.isNetworkReachable()) {
            message.setText(StringUtils.getLocalizedString("pugpig_label_receiptregistration_offline",
                                                           "You must be online to register your subscription."));
            webView.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.GONE);
        }

        // The body is built as form pairs "token=<encoded>&receipt=<encoded>". The '&' is added
        // only when a token came first, so receipts alone give "receipt=<encoded>", and a body
        // with neither pair is empty.
        if (!TextUtils.isEmpty(endpoint)) {
            PPLog.Log("Receipt Registration to %s ", endpoint);

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(token)) {
                sb.append("token=").append(DeprecatedUtils.urlEncode(token));
                PPLog.Log("Receipt Registration token supplied");
            }
            String encodedReceiptData = PPPurchasesManager.sharedManager().encodedReceiptData();
            if (!TextUtils.isEmpty(encodedReceiptData)) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append("receipt=");
                sb.append(DeprecatedUtils.urlEncode(encodedReceiptData));
                PPLog.Log("Receipt Registration receipts supplied");
            }

            // The page is loaded by a POST of the built body, so the token and receipts reach the
            // endpoint in the request body rather than in the URL.
            webView.postUrl(endpoint, sb.toString().getBytes());
        }
    }
}

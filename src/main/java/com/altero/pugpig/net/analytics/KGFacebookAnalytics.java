/*
 * Maps analytics callbacks for login, logout, previews, subscriptions and purchases onto named
 * events passed to logger, with content ids and descriptions carried in a Bundle. init reads the
 * application id and display name from the config dictionary and creates logger only when the id
 * is non-empty. Each tracking method returns early while logger is null, so a missing or empty
 * config leaves the class inert. init also registers a callback whose non-null result goes to the
 * app delegate as a deep link. super.init is called whichever branch runs.
 */
package com.altero.pugpig.net.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.applinks.a_2;
import com.facebook.b0.g_2;
import com.facebook.j;
import com.altero.pugpig.app.Application;
import com.altero.pugpig.net.Document;
import com.altero.pugpig.net.auth.AuthError;
import com.altero.pugpig.util.Dictionary;
import com.altero.pugpig.util.PPLog;

import java.math.BigDecimal;
import java.util.Currency;

public class KGFacebookAnalytics extends KGAnalyticsContext {

    /**
     * Null until init finds an application id; it is tested at the start of each tracking method.
     */
    private g_2 logger;

    @Override
    public Object init(Dictionary properties) {
        // A null dictionary and an empty id each log their own message, and both still fall
        // through to super.init.
        if (properties != null) {
            String applicationId = (String)properties.objectForKey("Application Id");
            String displayName = (String)properties.objectForKey("Display Name");

            if (!TextUtils.isEmpty(applicationId)) {
                Context context = Application.context();

                j.E(applicationId);
                j.F(displayName);

                j.B(context);
                j.G(true);
                j.D(true);

                // A null result from the callback is ignored.
                a_2.c(context, result -> {
                    if (result != null) {
                        Application.delegate().handleDeepLink(result.g());
                    }
                });

                logger = g_2.j(context);
            } else {
                PPLog.Log("KGFacebookAnalytics - 'Application Id' is not set or empty in config.plist");
            }
        } else {
            PPLog.Log("KGFacebookAnalytics - No KGFacebookAnalytics config dictionary in config.plist");
        }

        return super.init();
    }

    @Override
    public void trackLogin() {
        if (logger == null) {
            return;
        }

        logger.g("login");
    }

    @Override
    public void trackLoginFailedWithError(AuthError error) {
        if (logger == null) {
            return;
        }

        String eventName;

        // Codes not listed here still produce a loginfailed event, with an empty description.
        switch (error.code()) {
            case -7:
                eventName = "KGAuthErrorSignIn";
                break;
            case -2:
                eventName = "KGAuthErrorNetworkFailure";
                break;
            case -4:
                eventName = "KGAuthErrorSubscriptionExpired";
                break;
            case -9:
                eventName = "KGAuthErrorNoInternetConnection";
                break;
            case -1:
                eventName = "KGAuthErrorUnknown";
                break;
            default:
                eventName = "";
                break;
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_description", eventName);

        logger.h("loginfailed", parameters);
    }

    @Override
    public void trackLogout() {
        if (logger == null) {
            return;
        }

        logger.g("logout");
    }

    @Override
    public void trackPreviewAction(Document document) {
        if (logger == null) {
            return;
        }

        Bundle parameters = new Bundle();
        // A preview is reported under the same subscriptionaction name as trackSubscriptionAction,
        // but with the document's uuid as the content id.
        parameters.putString("fb_content_id", document.uuid());

        logger.h("subscriptionaction", parameters);
    }

    @Override
    public void trackSingleIssuePurchase(String productID, String currencyCode, double price, String transactionId, String storeProvider) {
        if (logger == null) {
            return;
        }

        String facebookEvent;

        // A purchase made while the current screen name contains PageView is labelled
        // purchasesample; any other screen gives purchase.
        if (this.currentScreen().contains("PageView")) {
            facebookEvent = "purchasesample";
        } else {
            facebookEvent = "purchase";
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", productID);
        parameters.putString("fb_description", facebookEvent);

        // Currency.getInstance throws for a null or unrecognised currency code, and that exception
        // propagates to the caller.
        logger.i(BigDecimal.valueOf(price), Currency.getInstance(currencyCode), parameters);
    }

    @Override
    public void trackSubscriptionAction() {
        if (logger == null) {
            return;
        }

        logger.g("subscriptionaction");
    }

    @Override
    public void trackSubscriptionChosen(String productID) {
        if (logger == null) {
            return;
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", productID);

        logger.h("subscriptionchosen", parameters);
    }

    @Override
    public void trackSubscriptionPurchase(String productID, String currencyCode, double price, String transactionId, String storeProvider) {
        if (logger == null) {
            return;
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", productID);
        // Subscription purchases always carry this fixed description, unlike single issues, whose
        // description depends on the screen.
        parameters.putString("fb_description", "subscriptionpurchase");

        logger.i(BigDecimal.valueOf(price), Currency.getInstance(currencyCode), parameters);
    }

}

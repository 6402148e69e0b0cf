package com.altero.pugpig.net.analytics;

import com.altero.pugpig.net.Document;
import com.altero.pugpig.net.auth.AuthError;
import com.altero.pugpig.util.Dictionary;

/**
 * The base of every analytics provider: it keeps the current screen, and its tracking hooks do
 * nothing unless a provider overrides them.
 */
public class KGAnalyticsContext {

    private String currentScreen = "";

    public Object init() {
        return this;
    }

    public Object init(Dictionary properties) {
        return init();
    }

    /**
     * Never null; empty until a screen is set.
     */
    public String currentScreen() {
        return currentScreen;
    }

    public void setScreen(String screen) {
        currentScreen = screen != null ? screen : "";
    }

    public void trackLogin() {}

    public void trackLoginFailedWithError(AuthError error) {}

    public void trackLogout() {}

    public void trackPreviewAction(Document document) {}

    public void trackSingleIssuePurchase(String productID, String currencyCode, double price, String transactionId, String storeProvider) {}

    public void trackSubscriptionAction() {}

    public void trackSubscriptionChosen(String productID) {}

    public void trackSubscriptionPurchase(String productID, String currencyCode, double price, String transactionId, String storeProvider) {}
}

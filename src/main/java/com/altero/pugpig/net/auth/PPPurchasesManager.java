package com.altero.pugpig.net.auth;

import android.text.TextUtils;
import android.util.Base64;

import com.altero.pugpig.util.UserDefaults;

import java.nio.charset.StandardCharsets;

/**
 * The reader's sign-in and purchase state. Purchase receipts are those the store recorded in
 * UserDefaults.
 */
public class PPPurchasesManager {

    static final String USER_DEFAULT_RECEIPTS = "com.altero.pugpig.net.auth.PPPurchasesManager.receipts";
    private static PPPurchasesManager StaticSharedManager = null;

    private final PPPugpigAuthorisation authorisation = new PPPugpigAuthorisation();

    public static PPPurchasesManager sharedManager() {
        if (StaticSharedManager == null) {
            StaticSharedManager = new PPPurchasesManager();
        }
        return StaticSharedManager;
    }

    private String receipts() {
        return UserDefaults.settings.getString(USER_DEFAULT_RECEIPTS, null);
    }

    public boolean isSubscriber() {
        return !TextUtils.isEmpty(receipts());
    }

    public boolean isLoggedIn() {
        return authorisation.activeToken() != null;
    }

    /**
     * The authorisation when it has a registration endpoint, else null.
     */
    public PPPugpigAuthorisation receiptRegistrationProvider() {
        return TextUtils.isEmpty(authorisation.registrationEndpoint) ? null : authorisation;
    }

    /**
     * The recorded receipts in Base64, or null when there are none.
     */
    public String encodedReceiptData() {
        String receipts = receipts();
        return TextUtils.isEmpty(receipts) ? null : Base64.encodeToString(receipts.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String getLogAuthPreamble() {
        return String.format("Auth: logged in: %s subscriber: %s\n", isLoggedIn(), isSubscriber());
    }
}

/*
 * Checks the Facebook provider through the messages logged under the "FacebookSdk" and
 * "FacebookAppEvents" tags. App start-up initialised the SDK from config, and later screens set
 * through KGAnalyticsManager change how purchases are described. Sign-in, subscription and preview
 * calls each log one app event with fixed parameter keys. Without an application id nothing
 * reaches the SDK. A deferred link stored by the SDK is handed to the app on init.
 */
package com.altero.pugpig.net.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.altero.pugpig.net.DocumentManager;
import com.altero.pugpig.net.auth.AuthError;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.TestLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class KGFacebookAnalyticsTest {

    @Test
    public void startsTheSdkAndFollowsTheManagersScreen() {
        // The SDK was initialised at app start with the configured id and display name.
        assertTrue(TestLogs.messages("FacebookSdk").contains("initialised app id=000000000000000 name=Reader"));
        KGFacebookAnalytics facebook = Providers.started(KGFacebookAnalytics.class);

        KGAnalyticsManager.sharedInstance().setScreen("/Edition/PageView");
        // After an edition page view, a purchase is described as "purchasesample".
        facebook.trackSingleIssuePurchase("p1", "GBP", 1.99, "t1", "Play Store");
        assertEquals("purchase 1.99 GBP {fb_content_id=p1, fb_description=purchasesample}", TestLogs.last("FacebookAppEvents"));

        KGAnalyticsManager.sharedInstance().setScreen("Store");
        // After any other screen, such as "Store", it is described as "purchase".
        facebook.trackSingleIssuePurchase("p1", "GBP", 1.99, "t1", "Play Store");
        assertEquals("purchase 1.99 GBP {fb_content_id=p1, fb_description=purchase}", TestLogs.last("FacebookAppEvents"));
    }

    @Test
    public void logsSignInEvents() {
        KGFacebookAnalytics facebook = Providers.started(KGFacebookAnalytics.class);
        facebook.trackLogin();
        assertEquals("event login {}", TestLogs.last("FacebookAppEvents"));
        facebook.trackLogout();
        assertEquals("event logout {}", TestLogs.last("FacebookAppEvents"));
        // An AuthError with code -7 is described as "KGAuthErrorSignIn".
        facebook.trackLoginFailedWithError(new AuthError(-7));
        assertEquals("event loginfailed {fb_description=KGAuthErrorSignIn}", TestLogs.last("FacebookAppEvents"));
        // An error code with no known name leaves the description empty but still logs the event.
        facebook.trackLoginFailedWithError(new AuthError(3));
        assertEquals("event loginfailed {fb_description=}", TestLogs.last("FacebookAppEvents"));
    }

    @Test
    public void logsSubscriptionAndPreviewEvents() {
        KGFacebookAnalytics facebook = Providers.started(KGFacebookAnalytics.class);
        facebook.trackSubscriptionAction();
        assertEquals("event subscriptionaction {}", TestLogs.last("FacebookAppEvents"));
        facebook.trackSubscriptionChosen("s1");
        assertEquals("event subscriptionchosen {fb_content_id=s1}", TestLogs.last("FacebookAppEvents"));
        facebook.trackSubscriptionPurchase("s1", "EUR", 9.5, "t1", "Play Store");
        assertEquals("purchase 9.5 EUR {fb_content_id=s1, fb_description=subscriptionpurchase}", TestLogs.last("FacebookAppEvents"));
        // A preview logs the same subscription action event, with the edition's uuid as the
        // content id.
        facebook.trackPreviewAction(DocumentManager.sharedManager().documentWithUuid("edition-plain"));
        assertEquals("event subscriptionaction {fb_content_id=edition-plain}", TestLogs.last("FacebookAppEvents"));
    }

    @Test
    public void withoutApplicationIdOnlyTheMessageIsLogged() throws Exception {
        // The log is cleared so the SDK messages from app start don't count.
        ShadowLog.clear();
        KGFacebookAnalytics facebook = new KGFacebookAnalytics();
        // Without "Application Id", init logs the config message, and later events send nothing.
        facebook.init(Providers.dictionary("Display Name", "Reader"));
        facebook.trackLogin();
        TestLogs.awaitFileLog("KGFacebookAnalytics - 'Application Id' is not set or empty in config.plist");
        assertTrue(TestLogs.messages("FacebookSdk").isEmpty());
        assertTrue(TestLogs.messages("FacebookAppEvents").isEmpty());
    }

    @Test
    public void deferredLinkKeptForTheInstallReachesTheApp() throws Exception {
        KGFacebookAnalytics facebook = new KGFacebookAnalytics();
        // No deferred link is stored yet, so init has nothing to hand on.
        facebook.init(Providers.dictionary("Application Id", "1"));
        Thread.sleep(200);
        assertFalse(App.getLog().getAsString().contains("deep link"));

        // The link is placed where the SDK keeps a deferred link for the install, and the next
        // init reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.applinks", Context.MODE_PRIVATE)
                .edit().putString("deferred_link", "reader://edition/1").commit();
        facebook.init(Providers.dictionary("Application Id", "1"));
        // The link reaches the app's deep link handling, which finds no activity for it in the
        // test app.
        TestLogs.awaitFileLog("AppDelegate: no activity handles deep link reader://edition/1");
    }
}

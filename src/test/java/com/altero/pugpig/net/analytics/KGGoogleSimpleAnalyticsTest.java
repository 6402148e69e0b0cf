/*
 * Checks the Google Analytics provider through the hits it logs as "send {...}" under the
 * "GoogleAnalytics" tag. App start-up built the tracker from config, and each test then drives the
 * started provider and inspects the last hit. The tests cover screen views, events with context
 * dimensions, numbered custom user properties, disabling, and purchase hits named from the store
 * and purchase kind.
 */
package com.altero.pugpig.net.analytics;

import static com.altero.pugpig.net.analytics.Providers.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altero.pugpigbolt.TestLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KGGoogleSimpleAnalyticsTest {

    /**
     * Setup lines such as "tracker" and "dispatch period" share the tag, so only "send " lines
     * count as hits, and anything else gives "".
     */
    private static String lastHit() {
        String last = TestLogs.last("GoogleAnalytics");
        return last.startsWith("send ") ? last : "";
    }

    /**
     * Some context values are lists, such as the author list below, so the helper wraps one value
     * in a mutable ArrayList.
     */
    private static ArrayList<String> list(String value) {
        ArrayList<String> list = new ArrayList<>();
        list.add(value);
        return list;
    }

    @Test
    public void startsFromTheConfigAndSendsTheManagersScreen() throws Exception {
        List<String> messages = TestLogs.messages("GoogleAnalytics");
        assertTrue(messages.contains("tracker UA-00000000-1"));
        assertTrue(messages.contains("dispatch period 30"));
        KGAnalyticsManager.sharedInstance().setScreen("Home");
        // The expected hit is matched whole, with the braces escaped for the regex. It carries the
        // app name, the version, anonymised IP and the screen name in &cd.
        assertTrue(lastHit(), lastHit().matches("send \\{&af=0, &aip=1, &an=Reader, &av=3.7, &cd=Home, &t=screenview, &tid=UA-00000000-1}"));
        // The advertising id is logged once the tracker has fetched it.
        TestLogs.awaitFileLog("GoogleAnalytics: Advertising ID (IDFA): ");
    }

    @Test
    public void eventCarriesLabelAndFixedDimensions() {
        Providers.started(KGGoogleSimpleAnalytics.class).trackEvent("Opened",
                map("KGAnalyticsContextLabel", "x", "KGAnalyticsContextFeed", "f", "KGAnalyticsContextAuthor", list("a")));
        String hit = lastHit();
        // The label goes to &el, the feed to dimension 1, and the first author in the list to
        // dimension 11.
        assertTrue(hit, hit.contains("&ea=Opened") && hit.contains("&el=x") && hit.contains("&cd1=f") && hit.contains("&cd11=a"));

        // A null context still sends the event, with no dimensions.
        Providers.started(KGGoogleSimpleAnalytics.class).trackEvent("Closed", null);
        assertTrue(lastHit(), lastHit().contains("&ea=Closed"));
    }

    @Test
    public void customUserPropertiesNumberedFrom18SetUserIdAndDimensions() {
        KGGoogleSimpleAnalytics google = Providers.started(KGGoogleSimpleAnalytics.class);
        // The number after "#" in a property URL is its dimension index. The UserID property sets
        // &uid as well as its dimension.
        google.setCustomUserProperties(Providers.dictionary(
                "http://schema.pugpig.com/custom_analytics/UserID#20", list("u1"),
                "http://schema.pugpig.com/custom_analytics/Region#5", list("r")));
        google.trackScreen("Home", map());
        String hit = lastHit();
        assertTrue(hit, hit.contains("&uid=u1") && hit.contains("&cd20=u1"));
        // Index 5 is below 18, so that property is not sent at all.
        assertFalse(hit, hit.contains("&cd5="));
    }

    @Test
    public void sendsNothingWhenDisabled() {
        KGGoogleSimpleAnalytics google = Providers.started(KGGoogleSimpleAnalytics.class);
        // Once disabled, neither screens nor events log a "send" line.
        google.setEnabled(false);
        ShadowLog.clear();
        google.trackScreen("Home", map());
        google.trackEvent("Opened", map());
        assertEquals("", lastHit());
    }

    @Test
    public void purchasesAreNamedAfterTheStoreAndKind() {
        KGGoogleSimpleAnalytics google = Providers.started(KGGoogleSimpleAnalytics.class);
        google.trackSubscriptionPurchase("p1", "GBP", 4.99, "t1", "Play Store");
        String hit = lastHit();
        // "Play Store" loses its space and gains "Subscriber" as the product name. The transaction
        // id, currency and revenue go in their own fields.
        assertTrue(hit, hit.contains("&pr1nm=PlayStoreSubscriber") && hit.contains("&pr1ca=Subscription")
                && hit.contains("&pr1qt=1") && hit.contains("&pr1id=p1") && hit.contains("&cu=GBP")
                && hit.contains("&pa=purchase") && hit.contains("&ti=t1") && hit.contains("&tr=4.99"));

        // An empty store name gives the name "SinglePurchase" and the category "Single Issue".
        google.trackSingleIssuePurchase("p2", "GBP", 1.99, "t2", "");
        hit = lastHit();
        assertTrue(hit, hit.contains("&pr1nm=SinglePurchase") && hit.contains("&pr1ca=Single Issue"));
    }
}

/*
 * Checks the Chartbeat provider through the messages it logs under the "Chartbeat" tag. App
 * start-up has already configured it through KGAnalyticsManager. Screens become trackView calls
 * with a path and a title, and auth change notifications set the user state. Edition pages are
 * held back while a table of contents may open on its own. An activity lifecycle drives the
 * interaction pings.
 */
package com.altero.pugpig.net.analytics;

import static com.altero.pugpig.net.analytics.Providers.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altero.pugpig.net.auth.RegisterReceiptViewController;
import com.altero.pugpig.util.NotificationCenter;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.TestLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class KGChartbeatAnalyticsTest {

    @Test
    public void managerStartsChartbeatAndHandsItTheScreen() {
        // The tracker was set up at app start with the configured account and domain, before any
        // test code runs.
        assertTrue(TestLogs.messages("Chartbeat").contains("setupTracker account=00000 domain=example.com"));
        KGAnalyticsManager.sharedInstance().setScreen("My Screen");
        // Spaces in the screen name become hyphens in the path, while the title keeps the name as
        // given.
        assertTrue(TestLogs.last("Chartbeat").startsWith("trackView path=My-Screen title=My Screen "));
    }

    @Test
    public void appScreenWithAPageNameUsesItAsTitle() {
        // A page name in the context is used as the title, the author fills "authors", and
        // "sections" stays empty.
        Providers.started(KGChartbeatAnalytics.class).trackScreen("Article",
                map("KGAnalyticsContextPageName", "Page 1", "KGAnalyticsContextAuthor", "Ann"));
        assertTrue(TestLogs.last("Chartbeat").startsWith("trackView path=Article title=Page 1 authors=Ann sections= "));
    }

    @Test
    public void editionPagesWaitForTheAutoOpenTableOfContents() {
        KGChartbeatAnalytics chartbeat = Providers.started(KGChartbeatAnalytics.class);
        // Clearing the log makes last() return "" unless this screen logs something.
        ShadowLog.clear();
        // This edition's uuid is one whose table of contents opens on its own, so no view is sent
        // yet.
        chartbeat.trackScreen("/Edition/1", map("KGAnalyticsContextEditionUuid", "edition-autoopen",
                "KGAnalyticsContextEditionName", "My Edition", "KGAnalyticsContextPageName", "Page 1"));
        assertEquals("", TestLogs.last("Chartbeat"));

        // Closing the table of contents sends the held page as "/<edition>/<page>", with spaces as
        // hyphens.
        chartbeat.trackEvent("TableOfContentsClosed", map("KGAnalyticsContextEditionName", "My Edition"));
        assertTrue(TestLogs.last("Chartbeat").startsWith("trackView path=/My-Edition/Page-1 title=Page 1 "));

        // Opening it again tracks the edition itself as "/My-Edition".
        chartbeat.trackEvent("TableOfContentsOpened", map("KGAnalyticsContextEditionName", "My Edition"));
        assertTrue(TestLogs.last("Chartbeat").startsWith("trackView path=/My-Edition title=My Edition "));

        // An edition that doesn't open its table of contents is tracked at once.
        chartbeat.trackScreen("/Edition/2", map("KGAnalyticsContextEditionUuid", "edition-plain",
                "KGAnalyticsContextEditionName", "Other Edition", "KGAnalyticsContextPageName", "Page 2"));
        assertTrue(TestLogs.last("Chartbeat").startsWith("trackView path=/Other-Edition/Page-2 title=Page 2 "));
    }

    @Test
    public void authChangeSetsTheUserByState() {
        // With no token and no receipts stored, the user is reported as anonymous.
        NotificationCenter.postNotification("KGAuthChangeNotification", null);
        assertEquals("user anonymous", TestLogs.last("Chartbeat"));

        UserDefaults.settings.edit().putString("com.altero.pugpig.net.auth.PPPugpigAuthorisation.token", "t").commit();
        NotificationCenter.postNotification("KGAuthChangeNotification", null);
        assertEquals("user logged in", TestLogs.last("Chartbeat"));

        // The token is still set here, so receipts take precedence and the user is reported as
        // paid, not logged in.
        UserDefaults.settings.edit().putString("com.altero.pugpig.net.auth.PPPurchasesManager.receipts", "r").commit();
        NotificationCenter.postNotification("KGAuthChangeNotification", null);
        assertEquals("user paid", TestLogs.last("Chartbeat"));
    }

    @Test
    public void configWithoutDomainTracksNothing() throws Exception {
        KGChartbeatAnalytics chartbeat = new KGChartbeatAnalytics();
        // Only an account id is given, with no domain, so setup reports an invalid configuration.
        chartbeat.init(Providers.dictionary("accountId", "00000"));
        TestLogs.awaitFileLog("Chartbeat: invalid configuration");
        ShadowLog.clear();
        // Neither screens nor edition events reach the tracker after that.
        chartbeat.trackScreen("Home", map());
        chartbeat.trackEvent("TableOfContentsOpened", map("KGAnalyticsContextEditionName", "My Edition"));
        assertEquals("", TestLogs.last("Chartbeat"));
    }

    @Test
    public void pingsOnlyWhileAnActivityIsStarted() throws Exception {
        ActivityController<RegisterReceiptViewController> screen =
                Robolectric.buildActivity(RegisterReceiptViewController.class).setup();
        // The sleep gives the started activity's ping timer time to fire, and idling the main
        // looper runs what it posted.
        Thread.sleep(4700);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestLogs.messages("Chartbeat").contains("user interacted"));

        // Once the activity is paused and stopped, the same wait produces no ping.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        Thread.sleep(4700);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestLogs.messages("Chartbeat").contains("user interacted"));
    }
}

/*
 * Checks the Nielsen provider through the messages logged under the "NielsenAppSdk" tag. The SDK
 * is created at app start, and each screen becomes a loadMetadata call with an asset id built from
 * the screen or page name. Edition pages wait on the table of contents, and activity start and
 * stop report foreground and background. A config without an app id leaves the SDK invalid.
 */
package com.altero.pugpig.net.analytics;

import static com.altero.pugpig.net.analytics.Providers.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altero.pugpig.net.auth.RegisterReceiptViewController;
import com.altero.pugpigbolt.TestLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KGNielsenAnalyticsTest {

    /**
     * Every Nielsen message in order, so get(0) is the earliest since the last clear.
     */
    private static List<String> sdk() {
        return TestLogs.messages("NielsenAppSdk");
    }

    @Test
    public void startsTheSdkAndSendsTheManagersScreen() {
        // The first message is the SDK's creation with app id, version, package name and sfcode.
        // The app id is matched only by its shape.
        assertTrue(TestLogs.last("NielsenAppSdk"), sdk().get(0).matches("created \\{\"appid\":\"P0+-0+-0+-0+-0+\",\"appversion\":\"3.7\",\"appname\":\"com.altero.pugpigbolt\",\"sfcode\":\"dcr\"}"));
        KGAnalyticsManager.sharedInstance().setScreen("My Screen_1");
        // Both spaces and underscores become hyphens in the asset id.
        assertEquals("loadMetadata {\"type\":\"static\",\"assetid\":\"My-Screen-1\",\"section\":\"app\",\"segA\":\"reader\"}", TestLogs.last("NielsenAppSdk"));
    }

    @Test
    public void editionPagesWaitForTheAutoOpenTableOfContents() {
        KGNielsenAnalytics nielsen = Providers.started(KGNielsenAnalytics.class);
        ShadowLog.clear();
        // This edition opens its table of contents on its own, so nothing is sent yet.
        nielsen.trackScreen("/Edition/1", map("KGAnalyticsContextEditionUuid", "edition-autoopen",
                "KGAnalyticsContextEditionName", "My Edition", "KGAnalyticsContextPageName", "Page 1"));
        assertEquals("", TestLogs.last("NielsenAppSdk"));
        // Closing the table of contents sends the held page, with no edition name prefixed to the
        // asset id.
        nielsen.trackEvent("TableOfContentsClosed", map());
        assertTrue(TestLogs.last("NielsenAppSdk").contains("\"assetid\":\"Page-1\""));
        // Opening it sends the edition name as the asset.
        nielsen.trackEvent("TableOfContentsOpened", map("KGAnalyticsContextEditionName", "My Edition"));
        assertTrue(TestLogs.last("NielsenAppSdk").contains("\"assetid\":\"My-Edition\""));
        // An edition that doesn't open its table of contents is sent at once.
        nielsen.trackScreen("/Edition/2", map("KGAnalyticsContextEditionUuid", "edition-plain",
                "KGAnalyticsContextPageName", "Page 2"));
        assertTrue(TestLogs.last("NielsenAppSdk").contains("\"assetid\":\"Page-2\""));
    }

    @Test
    public void tellsTheSdkOfBackgroundAndForeground() {
        ActivityController<RegisterReceiptViewController> screen =
                Robolectric.buildActivity(RegisterReceiptViewController.class).setup();
        // The first activity start reports "foreground" without also loading a "foreground" asset.
        assertTrue(sdk().contains("foreground"));
        assertFalse(sdk().toString().contains("\"assetid\":\"foreground\""));

        screen.pause().stop();
        // Pausing and stopping the last activity reports "background".
        assertEquals("background", TestLogs.last("NielsenAppSdk"));

        ShadowLog.clear();
        screen.start();
        // Coming back reports "foreground" first and then loads a "foreground" asset, unlike the
        // first start.
        assertEquals("foreground", sdk().get(0));
        assertTrue(sdk().get(1).contains("\"assetid\":\"foreground\""));
    }

    @Test
    public void withoutAppIdTheSdkIsInvalidAndNothingIsSent() {
        KGNielsenAnalytics nielsen = new KGNielsenAnalytics();
        // Settings without "appid" make the SDK report itself invalid.
        nielsen.init(Providers.dictionary("section", "app"));
        assertEquals("invalid: no appid", TestLogs.last("NielsenAppSdk"));
        nielsen.trackScreen("Home", map());
        nielsen.trackEvent("TableOfContentsOpened", map("KGAnalyticsContextEditionName", "My Edition"));
        // Later screens and events add no messages after the invalid one.
        assertEquals("invalid: no appid", TestLogs.last("NielsenAppSdk"));
    }
}

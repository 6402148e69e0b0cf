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

    private static List<String> sdk() {
        return TestLogs.messages("NielsenAppSdk");
    }

    private static String last() {
        List<String> messages = sdk();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    @Test
    public void startsTheSdkAndSendsTheManagersScreen() {
        assertTrue(last(), sdk().get(0).matches("created \\{\"appid\":\"P0+-0+-0+-0+-0+\",\"appversion\":\"3.7\",\"appname\":\"com.altero.pugpigbolt\",\"sfcode\":\"dcr\"}"));
        KGAnalyticsManager.sharedInstance().setScreen("My Screen_1");
        assertEquals("loadMetadata {\"type\":\"static\",\"assetid\":\"My-Screen-1\",\"section\":\"app\",\"segA\":\"reader\"}", last());
    }

    @Test
    public void editionPagesWaitForTheAutoOpenTableOfContents() {
        KGNielsenAnalytics nielsen = Providers.started(KGNielsenAnalytics.class);
        ShadowLog.clear();
        nielsen.trackScreen("/Edition/1", map("KGAnalyticsContextEditionUuid", "edition-autoopen",
                "KGAnalyticsContextEditionName", "My Edition", "KGAnalyticsContextPageName", "Page 1"));
        assertEquals("", last());
        nielsen.trackEvent("TableOfContentsClosed", map());
        assertTrue(last().contains("\"assetid\":\"Page-1\""));
        nielsen.trackEvent("TableOfContentsOpened", map("KGAnalyticsContextEditionName", "My Edition"));
        assertTrue(last().contains("\"assetid\":\"My-Edition\""));
        nielsen.trackScreen("/Edition/2", map("KGAnalyticsContextEditionUuid", "edition-plain",
                "KGAnalyticsContextPageName", "Page 2"));
        assertTrue(last().contains("\"assetid\":\"Page-2\""));
    }

    @Test
    public void tellsTheSdkOfBackgroundAndForeground() {
        ActivityController<RegisterReceiptViewController> screen =
                Robolectric.buildActivity(RegisterReceiptViewController.class).setup();
        assertTrue(sdk().contains("foreground"));
        assertFalse(sdk().toString().contains("\"assetid\":\"foreground\""));

        screen.pause().stop();
        assertEquals("background", last());

        ShadowLog.clear();
        screen.start();
        assertEquals("foreground", sdk().get(0));
        assertTrue(sdk().get(1).contains("\"assetid\":\"foreground\""));
    }

    @Test
    public void withoutAppIdTheSdkIsInvalidAndNothingIsSent() {
        KGNielsenAnalytics nielsen = new KGNielsenAnalytics();
        nielsen.init(Providers.dictionary("section", "app"));
        assertEquals("invalid: no appid", last());
        nielsen.trackScreen("Home", map());
        nielsen.trackEvent("TableOfContentsOpened", map("KGAnalyticsContextEditionName", "My Edition"));
        assertEquals("invalid: no appid", last());
    }
}

/*
 * Drives AnalyticsDotmetrics with video events and reads back the calls it makes from the
 * Dotmetrics stub's log lines. It checks that only one media item is open at a time, and that
 * play, pause, complete, a second video and a screen change give create, play, stop and close
 * calls. It also checks that each event is tagged until the module is disabled. The second test
 * only requires the Tag Manager module to take each call without throwing.
 */
package com.altero.pugpigbolt.modules;

import static org.junit.Assert.assertEquals;

import com.altero.pugpigbolt.TestLogs;
import com.altero.pugpigbolt.domain.BoltConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDotmetricsTest {

    /**
     * Times are in seconds with a fixed total of 60; a null elapsed leaves that key out.
     */
    private static Map<String, String> video(String id, String elapsed) {
        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("pugpigID", id);
        dimensions.put("pugpigVideoTotalSeconds", "60");
        if (elapsed != null) {
            dimensions.put("pugpigVideoElapsedSeconds", elapsed);
        }
        return dimensions;
    }

    /**
     * Compares the full list of Dotmetrics messages, then clears it so the next check sees only
     * new calls.
     */
    private static void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), TestLogs.messages("Dotmetrics"));
        ShadowLog.clear();
    }

    @Test
    public void tracksOneOpenVideoAndTagsEveryEvent() {
        AnalyticsDotmetrics dotmetrics = new AnalyticsDotmetrics(new BoltConfig.DotmetricsConfig(false), false);
        // Drops the messages produced while the module was built.
        ShadowLog.clear();

        dotmetrics.sendEvent("BoltVideoPlay", "p", null, video("v1", "12"));
        // Seconds become milliseconds: total 60 gives 60000 and elapsed 12 gives 12000.
        assertCalls("createItem v1 duration 60000 title null VIDEO_ON_DEMAND", "mediaPlay v1 at 12000",
                "tagEvent BoltVideoPlay {pugpigID=v1, pugpigVideoElapsedSeconds=12, pugpigVideoTotalSeconds=60}");
        // A repeated play of the open item makes no new createItem.
        dotmetrics.sendEvent("BoltVideoPlay", "p", null, video("v1", "12"));
        assertCalls("mediaPlay v1 at 12000",
                "tagEvent BoltVideoPlay {pugpigID=v1, pugpigVideoElapsedSeconds=12, pugpigVideoTotalSeconds=60}");
        dotmetrics.sendEvent("BoltVideoPause", "p", null, video("v1", "20"));
        assertCalls("mediaStop v1 at 20000",
                "tagEvent BoltVideoPause {pugpigID=v1, pugpigVideoElapsedSeconds=20, pugpigVideoTotalSeconds=60}");
        // Without an elapsed value the stop is at 0, and the item is closed after it.
        dotmetrics.sendEvent("BoltVideoComplete", "p", null, video("v1", null));
        assertCalls("mediaStop v1 at 0", "close v1",
                "tagEvent BoltVideoComplete {pugpigID=v1, pugpigVideoTotalSeconds=60}");

        dotmetrics.sendEvent("BoltVideoPlay", "p", null, video("v1", "0"));
        dotmetrics.sendEvent("BoltVideoPlay", "p", null, video("v2", "5"));
        // Entries 0 to 2 are the new v1 item's create, play and tag, so v2's play begins by
        // closing v1.
        assertEquals("close v1", TestLogs.messages("Dotmetrics").get(3));
        ShadowLog.clear();
        // Buffering only tags the event and makes no media call.
        dotmetrics.sendEvent("BoltVideoBuffer", "p", null, video("v2", "6"));
        assertCalls("tagEvent BoltVideoBuffer {pugpigID=v2, pugpigVideoElapsedSeconds=6, pugpigVideoTotalSeconds=60}");
        // Changing the screen closes the open video.
        dotmetrics.setScreen(null, "Home", null);
        assertCalls("close v2");

        dotmetrics.setEnabled(false);
        // Clears whatever setEnabled itself logged, so the empty check covers only the event.
        ShadowLog.clear();
        dotmetrics.sendEvent("Opened", "p", null, new HashMap<>());
        assertCalls();
    }

    @Test
    public void tagManagerTakesEveryCall() {
        // There are no assertions: the test passes if no call throws.
        AnalyticsGoogleTagManager tagManager = new AnalyticsGoogleTagManager(new BoltConfig.EmptyConfig(), false);
        tagManager.sendEvent("Opened", "l", "i", new HashMap<>());
        tagManager.setScreen(null, "Home", new HashMap<>());
        tagManager.setUserInfo(new HashMap<>(), new HashMap<>());
        tagManager.setEnabled(false);
    }
}

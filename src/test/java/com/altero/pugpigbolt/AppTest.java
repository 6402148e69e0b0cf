/*
 * Checks that Robolectric starts the manifest's App class and that its start-up builds the
 * configured analytics modules.
 */
package com.altero.pugpigbolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.altero.pugpig.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsFromTheManifestAndMakesTheAnalyticsModules() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), Application.context());
        assertEquals(App.class, Application.context().getClass());

        // The file log lines show both modules were started by the dispatcher.
        TestLogs.awaitFileLog("Analytics: started AnalyticsDotmetrics");
        TestLogs.awaitFileLog("Analytics: started AnalyticsGoogleTagManager");
        // Dotmetrics got the config's enableTCF value, which is true here.
        assertEquals("tcfInit true", TestLogs.messages("Dotmetrics").get(0));
    }
}

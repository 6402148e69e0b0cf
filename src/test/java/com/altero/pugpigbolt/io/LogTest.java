/*
 * Checks the app's Log: which levels reach the file log and that the user level survives a
 * restart. It also checks rotation into a ".1" file and the export, a preamble followed by rotated
 * then current text, plus its content URI and handling of a bad format string. File writes happen
 * on another thread, so each test polls the file before asserting.
 */
package com.altero.pugpigbolt.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.TestLogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /**
     * The Robolectric application supplies the files directory and content resolver, and onCreate
     * to simulate a restart.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keepsLinesAtOrAboveTheUserLevel() throws Exception {
        Log log = App.getLog();
        log.v("verbose %d", 1);
        log.d("debug %s", "two");
        log.i("info");
        log.w("warning");
        // Waits for the warning, the last line logged here, before checking the earlier lines.
        String text = TestLogs.awaitFileLog("(w) warning");

        // Verbose is dropped while debug is kept, so the level in force lies between the two.
        assertFalse(text.contains("verbose 1"));
        // (?s) lets .* span lines; each line is a millisecond timestamp, the level letter in
        // parentheses, then the formatted message.
        assertTrue(text.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\(d\\) debug two\n.*"));
        assertTrue(text.contains("(i) info\n"));
    }

    @Test
    public void userLevelIsKeptAcrossRestarts() {
        App.getLog().setUserLogLevel(Log.LogLevel.WARN);
        // A second onCreate stands in for a restart, so the level has to survive it.
        app.onCreate();
        assertEquals(Log.LogLevel.WARN, App.getLog().getUserLogLevel());
    }

    @Test
    public void rotatesPastTheMaximumLengthAndExportsPreambleThenRotatedThenCurrent() throws Exception {
        // Twelve lines of about seventy characters each, including the timestamp, come to well
        // past the 300 maximum and force rotation.
        Log log = new Log(app, "small", 300, false);
        for (int i = 0; i < 12; i++) {
            log.d("line %d of a log that outgrows its file", i);
        }
        File rotated = new File(app.getFilesDir(), "small.log.1");
        File current = new File(app.getFilesDir(), "small.log");
        // Polls up to five seconds (100 × 50 ms) until the last line reaches the current file.
        for (int i = 0; i < 100 && !new TextStore(current).read().contains("line 11 "); i++) {
            Thread.sleep(50);
        }
        assertTrue(rotated.exists());

        String export = new TextStore(log.getExportFile()).read();
        assertTrue(export.startsWith("Bolt: 4.3.4 (34e9a99b)\nApp: " + App.getAppId() + " Version: 3.7 (1736396591) (release)\n"));
        assertTrue(export.contains("\nDeviceUtils: "));
        assertTrue(export.contains("\nOS: Android "));
        String rotatedText = new TextStore(rotated).read();
        String currentText = new TextStore(current).read();
        // The export must end with the rotated text followed by the current text, in that order.
        assertTrue(export.endsWith(rotatedText + currentText));
        assertTrue(export.indexOf(rotatedText) > export.indexOf("OS: Android"));
    }

    @Test
    public void exportUriOpensTheExportThroughTheContentResolver() throws Exception {
        TestLogs.awaitFileLog("Log started");
        Uri uri = App.getLog().getExportUri();
        assertEquals("content", uri.getScheme());
        // The URI's last path segment names the export file in the files directory.
        String expected = new TextStore(new File(app.getFilesDir(), uri.getLastPathSegment())).read();
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(expected, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(expected.startsWith("Bolt: "));
    }

    @Test
    public void malformedFormatKeepsTheRawTextAndReportsANonFatal() throws Exception {
        // The trailing lone "%" makes formatting fail, so the raw text is written and a non-fatal
        // is logged under "PugpigBolt".
        App.getLog().d("progress %d%", 5);
        TestLogs.awaitFileLog("(d) progress %d%");
        assertTrue(TestLogs.messages("PugpigBolt").contains("Non-fatal exception"));
    }
}

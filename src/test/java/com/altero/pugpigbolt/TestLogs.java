package com.altero.pugpigbolt;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads what the app wrote: the system log by tag, and the app's file log, which its Logger thread
 * writes a moment later.
 */
public final class TestLogs {

    public static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The tag's latest message, or "" when it has none.
     */
    public static String last(String tag) {
        List<String> messages = messages(tag);
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    /**
     * The file log once it holds the text, failing after five seconds.
     */
    public static String awaitFileLog(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String log = App.getLog().getAsString();
            if (log.contains(text)) {
                return log;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("file log lacks \"" + text + "\":\n" + App.getLog().getAsString());
    }
}

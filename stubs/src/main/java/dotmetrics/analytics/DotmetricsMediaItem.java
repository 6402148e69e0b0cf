package dotmetrics.analytics;

import android.util.Log;

/**
 * Stand-in for the Dotmetrics SDK's media item: it reports each call to the system log under the
 * tag "Dotmetrics".
 */
public final class DotmetricsMediaItem {

    private final DotmetricsMediaSettings settings;

    private DotmetricsMediaItem(DotmetricsMediaSettings settings) {
        this.settings = settings;
    }

    public static DotmetricsMediaItem createItem(DotmetricsMediaSettings settings) {
        Log.i(Dotmetrics.TAG, "createItem " + settings.getPlayerID() + " duration " + settings.durationMillis
                + " title " + settings.title + " " + settings.mediaType);
        return new DotmetricsMediaItem(settings);
    }

    public DotmetricsMediaSettings getSettings() {
        return settings;
    }

    public void mediaPlay(long positionMillis) {
        Log.i(Dotmetrics.TAG, "mediaPlay " + settings.getPlayerID() + " at " + positionMillis);
    }

    public void mediaStop(long positionMillis) {
        Log.i(Dotmetrics.TAG, "mediaStop " + settings.getPlayerID() + " at " + positionMillis);
    }

    public void close() {
        Log.i(Dotmetrics.TAG, "close " + settings.getPlayerID());
    }
}

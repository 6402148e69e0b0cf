package dotmetrics.analytics;

/**
 * Stand-in for the Dotmetrics SDK's media settings.
 */
public final class DotmetricsMediaSettings {

    public enum MediaType {
        VIDEO_ON_DEMAND
    }

    final String title;
    final long durationMillis;
    final String type;
    private final String playerID;
    final String bookmark;
    final MediaType mediaType;
    final String extra;

    public DotmetricsMediaSettings(String title, long durationMillis, String type, String playerID, String bookmark,
                                   MediaType mediaType, String extra) {
        this.title = title;
        this.durationMillis = durationMillis;
        this.type = type;
        this.playerID = playerID;
        this.bookmark = bookmark;
        this.mediaType = mediaType;
        this.extra = extra;
    }

    public String getPlayerID() {
        return playerID;
    }
}

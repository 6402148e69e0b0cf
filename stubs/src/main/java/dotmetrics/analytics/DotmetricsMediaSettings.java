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
    private final String playerID;
    final MediaType mediaType;

    public DotmetricsMediaSettings(String title, long durationMillis, String type, String playerID, String bookmark,
                                   MediaType mediaType, String extra) {
        this.title = title;
        this.durationMillis = durationMillis;
        this.playerID = playerID;
        this.mediaType = mediaType;
    }

    public String getPlayerID() {
        return playerID;
    }
}

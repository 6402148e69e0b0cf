/*
 * Sends app analytics to the Dotmetrics SDK and turns video events into Dotmetrics media tracking.
 * The SDK is set up in the constructor, with or without TCF consent depending on the config. Video
 * play, pause and complete events find or create one current media item, matched by the pugpigID
 * dimension, and report elapsed time in milliseconds. A screen change or a completed video closes
 * that item. Every event, video or not, is also sent on as a tagged event.
 */
package com.altero.pugpigbolt.modules;

import android.app.Activity;
import android.app.Application;

import com.altero.pugpig.util.StringUtils;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.analytics.Analytics;
import com.altero.pugpigbolt.net.analytics.AnalyticsProvider;

import dotmetrics.analytics.Dotmetrics;
import dotmetrics.analytics.DotmetricsMediaItem;
import dotmetrics.analytics.DotmetricsMediaSettings;

import java.util.List;
import java.util.Map;

public class AnalyticsDotmetrics extends AnalyticsProvider {

  protected static final String LOG_TAG = "AnalyticsDotmetrics";

  /**
   * The only media item being tracked; a video event with a different pugpigID closes it and
   * replaces it.
   */
  private DotmetricsMediaItem currentVideo = null;

  public AnalyticsDotmetrics(final BoltConfig.DotmetricsConfig config, final boolean isDebug) {
    super(config, isDebug);
    if (config.enableTCF) {
      Dotmetrics.tcfInit((Application) App.getContext(), true);
    } else {
      Dotmetrics.init((Application) App.getContext());
    }
  }

  /**
   * The provider argument is passed on as the media item's bookmark. A buffer event changes no
   * media state but is still tagged below.
   */
  @Override
  public void sendEvent(final String eventName,
                        final String provider,
                        final String label,
                        final Map<String, String> dimensions) {
    switch (eventName) {
      case "BoltVideoPlay":
        onVideoPlay(dimensions, provider);
        break;
      case "BoltVideoPause":
        onVideoPaused(dimensions, provider);
        break;

      case "BoltVideoComplete":
        onVideoPaused(dimensions, provider);
        onVideoClosed();
        break;

      case "BoltVideoBuffer":
        break;
    }
    Dotmetrics.tagEvent(eventName, dimensions);
  }

  @Override
  public void setEnabled(final boolean enabled) {
    // Dotmetrics takes an opt-out flag, so enabling analytics clears opt-out and disabling sets
    // it.
    Dotmetrics.setOptOut(!enabled, App.getContext());
  }

  @Override
  public void setScreen(final Activity activity,
                        final String screenName,
                        final Map<String, String> dimensions) {
    // Force the end of the current video, if there is one
    onVideoClosed();
  }

  @Override
  public void setUserInfo(final Map<String, String> values, final Map<String, List<String>> valuesSet) {
  }

  /**
   * Elapsed seconds from pugpigVideoElapsedSeconds are converted to milliseconds, for example "12"
   * becomes 12000. A missing value uses the fallback of 0 passed to longFromString.
   */
  private void onVideoPlay(final Map<String, String> dimensions,
                           final String bookmark) {
    validateCurrentVideo(dimensions, bookmark);
    if (currentVideo != null) {
      final long elapsedSeconds = StringUtils.longFromString(
          Analytics.Dimension.stringValue("pugpigVideoElapsedSeconds", dimensions), 0L);
      final long elapsedMillis = elapsedSeconds * 1000;
      App.getLog().d("%s `%s` mediaPlay(elapsed: %d)",
          LOG_TAG, currentVideo.getSettings().getPlayerID(), elapsedMillis);
      currentVideo.mediaPlay(elapsedMillis);
    }
  }

  /**
   * Reports a stop at the elapsed position. A complete event calls this before closing the item.
   */
  private void onVideoPaused(final Map<String, String> dimensions,
                             final String bookmark) {
    validateCurrentVideo(dimensions, bookmark);
    if (currentVideo != null) {
      final long elapsedSeconds = StringUtils.longFromString(
          Analytics.Dimension.stringValue("pugpigVideoElapsedSeconds", dimensions), 0L);
      final long elapsedMillis = elapsedSeconds * 1000;
      App.getLog().d("%s `%s` mediaStop(elapsed: %d)",
          LOG_TAG, currentVideo.getSettings().getPlayerID(), elapsedMillis);
      currentVideo.mediaStop(elapsedMillis);
    }
  }

  /**
   * Can be called safely when no item is open; the field is cleared so the next play opens a new
   * item.
   */
  private void onVideoClosed() {
    if (currentVideo != null) {
      App.getLog().d("%s `%s` close()",
          LOG_TAG, currentVideo.getSettings().getPlayerID());
      currentVideo.close();
      currentVideo = null;
    }
  }

  /**
   * Reuses the current item when its player ID matches pugpigID; otherwise it closes the old item
   * and builds a new one. The new item takes its title from pugpigPageName, its type from
   * pugpigPageType, and its length from pugpigVideoTotalSeconds converted to milliseconds, so "90"
   * becomes 90000.
   */
  private void validateCurrentVideo(final Map<String, String> dimensions,
                                    final String bookmark) {
    final String videoId = Analytics.Dimension.stringValue("pugpigID", dimensions);
    if ((currentVideo == null) || !currentVideo.getSettings().getPlayerID().equals(videoId)) {
      // onVideoPlay may be triggered twice, e.g. when pressing `Play` a second time
      // after pausing during the Buffering state. Don't re-open the current video!
      // onVideoPaused and onVideoClosed however can be called twice, essentially
      // ignoring the second request, and that's ok.
      onVideoClosed();
      currentVideo = DotmetricsMediaItem.createItem(
              new DotmetricsMediaSettings(
                  Analytics.Dimension.stringValue("pugpigPageName", dimensions),
                  StringUtils.longFromString(
                      Analytics.Dimension.stringValue("pugpigVideoTotalSeconds", dimensions), 0L) * 1000,
                  Analytics.Dimension.stringValue("pugpigPageType", dimensions),
                  videoId,
                  bookmark,
                  DotmetricsMediaSettings.MediaType.VIDEO_ON_DEMAND,
                  null));
    }
  }
}

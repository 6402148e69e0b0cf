/*
 * Implements the analytics provider contract with methods that do nothing, so events, screens,
 * user info and enable changes sent to it are dropped.
 */
package com.altero.pugpigbolt.modules;

import android.app.Activity;

import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.analytics.AnalyticsProvider;

import java.util.List;
import java.util.Map;

public class AnalyticsGoogleTagManager extends AnalyticsProvider {

  /**
   * Only passes the config and debug flag to the superclass; this class keeps no state of its own.
   */
  public AnalyticsGoogleTagManager(final BoltConfig.EmptyConfig config, final boolean debug) {
    super(config, debug);
  }

  @Override
  public void sendEvent(final String eventName, final String label,
      final String interactionString, final Map<String, String> dimensions) {
  }

  @Override
  public void setScreen(final Activity activity, final String screenName,
      final Map<String, String> dimensions) {
  }

  @Override
  public void setUserInfo(final Map<String, String> values,
      final Map<String, List<String>> valuesSet) {
  }

  @Override
  public void setEnabled(final boolean enabled) {
  }
}

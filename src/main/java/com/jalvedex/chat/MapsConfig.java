/*
 * Shared holder for the maps API key, which init copies from the social config; the key stays null
 * until init runs.
 */
package com.jalvedex.chat;

import com.jalvedex.social.PPYSocial;

public final class MapsConfig {
  private static final MapsConfig instance = new MapsConfig();
  public String mapsApiKey;

  public static MapsConfig getInstance() {
    return instance;
  }

  public final void init(PPYSocial.Config config) {
    mapsApiKey = config.getAndroidMapsAPIKey();
  }
}

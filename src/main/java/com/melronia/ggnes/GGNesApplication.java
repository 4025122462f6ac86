/*
 * Application start-up hook that initialises the social library once per process with an API key,
 * automatic language choice and a maps API key.
 */
package com.melronia.ggnes;

import android.app.Application;

import com.jalvedex.social.PPYSocial;

public class GGNesApplication extends Application {
	@Override
    public void onCreate() {
		PPYSocial.initWithConfig(this, new PPYSocial.Config() {
			@Override public String getApiKey() { return "YOUR_PAPAYA_API_KEY"; }
			@Override public String getPreferredLanguage() { return "auto"; }
			@Override public String getAndroidMapsAPIKey() { return "YOUR_MAPS_API_KEY"; }
		});
    }
	
}

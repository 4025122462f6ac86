// Stand-in for the social network SDK (a sign-in service): it sets up the chat helpers' config
// and strings; its pages are not available and nobody is signed in.
package com.jalvedex.social;

import android.content.Context;
import android.widget.Toast;

import com.jalvedex.chat.MapsConfig;
import com.jalvedex.chat.StringResources;

import java.util.Locale;

public final class PPYSocial {
    private static Config config;

    public static abstract class Config {
        public abstract String getApiKey();

        public abstract String getPreferredLanguage();

        public abstract String getAndroidMapsAPIKey();
    }

    /**
     * Keeps the config, hands it to MapsConfig and loads the strings of the preferred language;
     * "auto" means the device's language.
     */
    public static void initWithConfig(Context context, Config config) {
        PPYSocial.config = config;
        MapsConfig.getInstance().init(config);
        String language = config.getPreferredLanguage();
        StringResources.load("auto".equals(language) ? Locale.getDefault().getLanguage() : language);
    }

    public static void showSocial(Context context, int page) {
        notAvailable(context, "Social page " + page);
    }

    public static void showLBS(Context context) {
        notAvailable(context, "Nearby page");
    }

    public static void showChat(Context context) {
        notAvailable(context, "Chat page");
    }

    private static void notAvailable(Context context, String page) {
        Toast.makeText(context, page + " is not available", Toast.LENGTH_SHORT).show();
    }
}

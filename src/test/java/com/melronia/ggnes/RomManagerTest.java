/*
 * Robolectric tests of the home screen, RomManager. They check that the chat helpers are
 * configured at start, that Play Now first sets up the keypad and then launches GamePlayer with
 * the ROM bytes, and that the settings, market and menu entries work.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.ggnes.supermario2.R;
import com.jalvedex.chat.MapsConfig;
import com.jalvedex.chat.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RomManagerTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets a freshly set-up
     * activity.
     */
    private final RomManager home = Robolectric.buildActivity(RomManager.class).setup().get();

    @Test
    public void appStartConfiguresTheChatHelpers() {
        // Both values are already set after setup, before any click.
        assertEquals("YOUR_MAPS_API_KEY", MapsConfig.getInstance().mapsApiKey);
        assertEquals("[Notice]", StringResources.getString("chat.msg.prefix"));
    }

    @Test
    public void playNowSetsUpTheKeypadFirstThenPlays() throws Exception {
        home.findViewById(R.id.playnow).performClick();
        // With no keypad positions stored, the first click opens DefaultKeyPad instead of the
        // game.
        assertEquals(DefaultKeyPad.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(home);
        for (int i = 0; i < 8; i++) {
            // -1 marks a missing value. The first 8 slots must each have both coordinates stored
            // by now.
            assertNotEquals(-1, settings.getInt(NesView.keypadSettings[i] + "_X", -1));
            assertNotEquals(-1, settings.getInt(NesView.keypadSettings[i] + "_Y", -1));
        }
        home.findViewById(R.id.playnow).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(GamePlayer.class.getName(), play.getComponent().getClassName());
        // The second click, with positions present, sends the whole asset under "rombytes", the
        // same extra GamePlayerTest passes.
        assertArrayEquals(Utils.dataFromStream(home.getAssets().open(RomManager.ROM_NAME)), play.getByteArrayExtra("rombytes"));
    }

    @Test
    public void settingsAndMoreGamesButtons() {
        home.findViewById(R.id.gamesetting).performClick();
        assertEquals(GamePreference.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.moregameimg).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.jalvedex.papayaFish"), market.getData());
    }

    @Test
    public void menuShowsAboutAndDownloadDialogs() {
        shadowOf(home).clickMenuItem(R.id.about);
        assertEquals(home.getString(R.string.about_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(home).clickMenuItem(R.id.download);
        assertEquals(home.getString(R.string.download_detail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}

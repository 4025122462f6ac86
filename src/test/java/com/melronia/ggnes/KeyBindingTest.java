/*
 * Robolectric tests of the settings screens and the key-binding flow, all checked through the
 * application's default SharedPreferences. GamePreference must store defaults on setup alone.
 * KeypadPreference groups the slots of NesView.keypadSettings and launches KeyBindingActivity for
 * one slot, then stores what comes back. KeyBindingActivity answers with a touch position or a key
 * code. KeyBindingPreference.translate names key codes for display.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ggnes.supermario2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyBindingTest {
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void gamePreferenceHoldsWhatGamePlayerReads() {
        // No input is given, so every value asserted below must be written while the screen is set
        // up.
        Robolectric.buildActivity(GamePreference.class).setup();
        // These values are stored as strings, not ints, so getString must find them.
        String[][] strings = {{"turbo_frequency", "5"}, {"trackball_sensitivity", "30"}, {"soft_volume", "2"},
                {"frame_skip", "2"}, {"screen", "2"}, {"speed", "60"}, {"palette_hue", "72"}, {"palette_tint", "56"}};
        for (String[] pair : strings)
            assertEquals(pair[0], pair[1], settings.getString(pair[0], null));
        String[] on = {"sound_switch", "sound_detailed", "palette_ntsc", "trackball", "screen_quality"};
        for (String key : on)
            assertTrue(key, settings.getBoolean(key, false));
        // The fallback is true, so the assertion passes only if false is actually stored, not
        // merely absent.
        assertEquals(false, settings.getBoolean("show_fps", true));
    }

    @Test
    public void keypadPreferenceBindsEachSlot() {
        KeypadPreference keypad = Robolectric.buildActivity(KeypadPreference.class).setup().get();
        PreferenceScreen root = keypad.getPreferenceScreen();
        // Four categories: 8 + 2 + 4 = 14 slots in the first three, and the last holds every
        // remaining slot of keypadSettings.
        int[] sizes = {8, 2, 4, NesView.keypadSettings.length - 14};
        for (int i = 0; i < 4; i++)
            assertEquals(sizes[i], ((PreferenceCategory) root.getPreference(i)).getPreferenceCount());
        // Position 0 is the first category's header row, so position 2 is that category's second
        // slot, keypadSettings[1].
        shadowOf(keypad.getListView()).performItemClick(2);
        Intent bind = shadowOf(keypad).getNextStartedActivity();
        assertEquals(KeyBindingActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(NesView.keypadSettings[1], bind.getStringExtra("key"));
        // The binding screen returns the chosen key code as its result code, and the preference
        // stores it as an int under the slot's name.
        shadowOf(keypad).receiveResult(bind, KeyEvent.KEYCODE_J, null);
        assertEquals(KeyEvent.KEYCODE_J, settings.getInt(NesView.keypadSettings[1], 0));
        TextView shortcut = keypad.keys.get(1).getView(null, keypad.getListView()).findViewById(R.id.shortcut);
        // The row for slot 1 shows translate(KEYCODE_J).
        assertEquals("Key J", shortcut.getText().toString());
    }

    private KeyBindingActivity binding() {
        // Each call binds slot 4, whose name is passed as the "key" extra.
        return Robolectric.buildActivity(KeyBindingActivity.class,
                new Intent().putExtra("key", NesView.keypadSettings[4])).setup().get();
    }

    @Test
    public void keyBindingActivityReturnsPositionsAndKeys() {
        KeyBindingActivity touch = binding();
        long now = SystemClock.uptimeMillis();
        touch.touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 60, 0));
        touch.touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 90, 0));
        // The stored position is the ACTION_UP point (120, 90), not the ACTION_DOWN point (50,
        // 60).
        assertEquals(120, settings.getInt(NesView.keypadSettings[4] + "_X", -1));
        assertEquals(90, settings.getInt(NesView.keypadSettings[4] + "_Y", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(touch).getResultCode());
        KeyBindingActivity key = binding();
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_K));
        // For a key press, the result code is the key code itself rather than RESULT_OK.
        assertEquals(KeyEvent.KEYCODE_K, shadowOf(key).getResultCode());
        KeyBindingActivity menu = binding();
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // MENU is not bound: the result stays 0 (RESULT_CANCELED) and the screen finishes.
        assertEquals(0, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void translateNamesKeys() {
        // Unknown becomes "None", digits and letters become "Key " plus the character, D-pad keys
        // get "Pad" names, and any other code falls back to "Code " plus its decimal value.
        assertEquals("None", KeyBindingPreference.translate(KeyEvent.KEYCODE_UNKNOWN));
        assertEquals("Key 0", KeyBindingPreference.translate(KeyEvent.KEYCODE_0));
        assertEquals("Key 9", KeyBindingPreference.translate(KeyEvent.KEYCODE_9));
        assertEquals("Key A", KeyBindingPreference.translate(KeyEvent.KEYCODE_A));
        assertEquals("Key Z", KeyBindingPreference.translate(KeyEvent.KEYCODE_Z));
        assertEquals("Pad Up", KeyBindingPreference.translate(KeyEvent.KEYCODE_DPAD_UP));
        assertEquals("Code 200", KeyBindingPreference.translate(200));
    }
}

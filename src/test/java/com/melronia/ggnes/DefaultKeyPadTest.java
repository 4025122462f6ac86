/*
 * Robolectric tests, in landscape, that the default keypad screen starts the game from a tap at
 * three quarters of the width or from the D-pad centre, and otherwise closes with a result derived
 * from the key.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DefaultKeyPadTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets a freshly set-up
     * activity.
     */
    private final DefaultKeyPad pad = Robolectric.buildActivity(DefaultKeyPad.class).setup().get();

    /**
     * Dispatches only a down event at the given point, with no up event after it.
     */
    private void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void tapOnPlayStartsTheGame() throws Exception {
        // A tap at a quarter of the width must start nothing and leave the screen open.
        tap(RomManager.screenWidth / 4, RomManager.screenHeight / 2);
        assertNull(shadowOf(pad).getNextStartedActivity());
        assertFalse(pad.isFinishing());
        tap(RomManager.screenWidth * 3 / 4, RomManager.screenHeight / 2);
        Intent play = shadowOf(pad).getNextStartedActivity();
        assertEquals(GamePlayer.class.getName(), play.getComponent().getClassName());
        // The game player must receive the exact bytes of the bundled ROM under "rombytes".
        assertArrayEquals(Utils.dataFromStream(pad.getAssets().open(RomManager.ROM_NAME)), play.getByteArrayExtra("rombytes"));
        assertTrue(pad.isFinishing());
    }

    @Test
    public void dpadCenterPlaysAndOtherKeysCloseWithTheirCode() {
        pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(GamePlayer.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
        // Fresh activities are used because the first one finished after starting the game.
        DefaultKeyPad menu = Robolectric.buildActivity(DefaultKeyPad.class).setup().get();
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Menu is expected to close the screen with result code 0, not with its own key code.
        assertEquals(0, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
        DefaultKeyPad other = Robolectric.buildActivity(DefaultKeyPad.class).setup().get();
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        assertEquals(KeyEvent.KEYCODE_X, shadowOf(other).getResultCode());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}

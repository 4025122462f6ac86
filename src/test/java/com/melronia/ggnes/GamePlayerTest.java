/*
 * Robolectric tests that start GamePlayer with the bundled ROM, passed either as raw bytes under
 * "rombytes" or as a file URI, and then inspect the activity's NesView and its core. Time moves
 * only through run(), which advances the main looper, so each assertion reads the core after a
 * known stretch of simulated time. Frame counts, pressed buttons, saved states and Game Genie
 * codes are read straight from core fields.
 */
package com.melronia.ggnes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ggnes.supermario2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GamePlayerTest {
    /**
     * The Robolectric application context. It supplies the ROM asset, default preferences, the
     * cache directory and the string resources the tests compare against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private byte[] rom() throws Exception {
        // Opens the asset named by RomManager.ROM_NAME on each call and hands the stream to
        // Utils.dataFromStream. The tests use the result as the reference ROM image.
        return Utils.dataFromStream(context.getAssets().open(RomManager.ROM_NAME));
    }

    private static void run(int millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ActivityController<GamePlayer> start(Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the game is running when this returns.
        return Robolectric.buildActivity(GamePlayer.class, intent).setup();
    }

    @Test
    public void playsTheRomBytesUntilPaused() throws Exception {
        byte[] rom = rom();
        ActivityController<GamePlayer> controller = start(new Intent().putExtra("rombytes", rom));
        NesView game = controller.get().game;
        // The view's hash is the MD5 of exactly the bytes passed in the intent.
        assertEquals(Utils.md5(rom), game.hash);
        run(1000);
        int frames = game.core.frames;
        // One second at about 60 frames per second should give about 60 frames. The 55–65 range
        // allows for frames that land on the window's edges.
        assertTrue("frames " + frames, frames >= 55 && frames <= 65);
        controller.pause();
        run(1000);
        // A second of looper time after pause adds no frames, so pausing stops the frame loop.
        assertEquals(frames, game.core.frames);
    }

    @Test
    public void keysAndTouchesPressButtons() throws Exception {
        // Stores slot 4's on-screen position as (300, 200) before the activity starts. commit()
        // writes synchronously, so the view can read the value at setup.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(NesView.keypadSettings[4] + "_X", 300).putInt(NesView.keypadSettings[4] + "_Y", 200).commit();
        GamePlayer player = start(new Intent().putExtra("rombytes", rom())).windowFocusChanged(true).get();
        NesView game = player.game;
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, NesView.keypadDefaultKeys[4]));
        // 20 ms covers at least one frame of about 16.7 ms, so core.buttons reflects the key by
        // then.
        run(20);
        assertEquals(NesCore.A, game.core.buttons);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, NesView.keypadDefaultKeys[4]));
        run(20);
        assertEquals(0, game.core.buttons);

        long now = SystemClock.uptimeMillis();
        // A touch at (280, 230) lies 20 px left of and 30 px below slot 4's stored point, and it
        // still counts as pressing A.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 280, 230, 0));
        run(20);
        assertEquals(NesCore.A, game.core.buttons);
        // Moving the same pointer to (100, 400), far from the stored point, releases A without any
        // ACTION_UP.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 400, 0));
        run(20);
        assertEquals(0, game.core.buttons);

        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, NesView.keypadDefaultKeys[8]));
        int seen = 0;
        for (int i = 0; i < 20; i++) {
            run(17);
            // Each 17 ms step covers about one frame. Each buttons value seen sets one bit: 0 sets
            // bit 0 and A (1) sets bit 1, so holding slot 8's key must give exactly 0b11, meaning
            // A is alternately pressed and released.
            seen |= 1 << game.core.buttons;
        }
        assertEquals((1 << 0) | (1 << NesCore.A), seen);
    }

    @Test
    public void savesAndLoadsStateSlots() throws Exception {
        GamePlayer player = start(new Intent().putExtra("rombytes", rom())).get();
        run(500);
        shadowOf(player).clickMenuItem(R.id.save);
        // Item 1 is the second slot in the save dialog. The frame count read right after the save
        // is what loading that slot must bring back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        int saved = player.game.core.frames;
        run(500);
        assertTrue(player.game.core.frames > saved);
        shadowOf(player).clickMenuItem(R.id.load);
        AlertDialog load = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(load).clickOnItem(1);
        assertEquals(saved, player.game.core.frames);
        // Item 2 was never saved, so loading it shows the state_dont_exist toast.
        shadowOf(load).clickOnItem(2);
        assertEquals(context.getString(R.string.state_dont_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enabledGenieCodesReachTheCore() throws Exception {
        GamePlayer player = start(new Intent().putExtra("rombytes", rom())).get();
        shadowOf(player).clickMenuItem(R.id.gamegenie);
        Intent genieIntent = shadowOf(player).getNextStartedActivity();
        // Runs the Game Genie screen from the very intent the player sent, so its result can be
        // routed back through receiveResult.
        GameGenieActivity genie = Robolectric.buildActivity(GameGenieActivity.class, genieIntent).setup().get();
        GameGenieTest.add(genie, "sxiopo");
        GameGenieTest.add(genie, "AEKPTZGA");
        shadowOf(genie.getListView()).performItemClick(1);
        genie.finish();
        shadowOf(player).receiveResult(genieIntent, Activity.RESULT_OK, null);
        // After clicking list position 1, only the first code, upper-cased, reaches the core once
        // the player gets RESULT_OK with null data.
        assertArrayEquals(new String[] {"SXIOPO"}, player.game.core.genieCodes);
    }

    @Test
    public void playsFileUrisOfNesImagesOnly() throws Exception {
        File good = new File(context.getCacheDir(), "game.nes"), bad = new File(context.getCacheDir(), "bad.nes");
        FileOutputStream out = new FileOutputStream(good);
        out.write(rom());
        out.close();
        out = new FileOutputStream(bad);
        out.write("not a rom".getBytes());
        out.close();
        NesView game = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(good))).get().game;
        assertEquals(Utils.md5(rom()), game.hash);
        // A file with the .nes name but no valid content gives no hash, and no frames run even
        // after 500 ms.
        NesView none = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(bad))).get().game;
        run(500);
        assertNull(none.hash);
        assertEquals(0, none.core.frames);
    }
}

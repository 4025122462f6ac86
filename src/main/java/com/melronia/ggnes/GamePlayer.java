/*
 * Hosts the emulator view full screen in landscape and draws a see-through overlay of on-screen
 * buttons above it. On creation it starts a ROM taken from the launching intent, then forwards
 * lifecycle events to the game view. Each time the window regains focus, loadPreference copies
 * every stored setting, key code and button position from the shared preferences into the game
 * view. The options menu opens the settings, keypad and Game Genie screens, resets the game, or
 * opens slot dialogs whose listeners save or load a state.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ggnes.supermario2.R;

import java.io.File;

public class GamePlayer extends Activity {
    /**
     * Ids passed to showDialog and switched on in onCreateDialog; they must stay distinct or one
     * dialog would be built for both menu items.
     */
    private static final int DIALOG_SAVE = 0;
    private static final int DIALOG_LOAD = 1;
    /**
     * Request code for the Game Genie screen, matched in onActivityResult.
     */
    private static final int REQUEST_GENIE = 0;
    private SharedPreferences settings;
    /**
     * Created in onCreate and used by every lifecycle callback below, so it is null only before
     * onCreate runs.
     */
    NesView game;
    /**
     * Written by loadPreference just before it is requested; only ever landscape here.
     */
    private int orientation;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //force landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //no notification, keep the screen on, no input method
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The game view is added to the frame before the overlay, so the frame draws the overlay
        // on top of the picture.
        game = new NesView(this);
        setContentView(R.layout.nesview);
        FrameLayout play = findViewById(R.id.gameplayview);
        play.addView(game);

        // Paints the eight touch buttons at their saved positions. It reads the preferences on
        // every draw, so positions saved in KeyBindingActivity appear on the next redraw. Slots 0
        // to 7 of NesView.keypadSettings are labelled in order UP, DOWN, LEFT, RIGHT, A, B,
        // SELECT, START.
        View view = new View(this) {

            // Scratch coordinates reused for each button in turn; they carry nothing between
            // draws.
            private int X, Y;

            public void onDraw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xff757575);
                paint.setAlpha(100);
                Paint textPaint = new Paint();
                textPaint.setTextSize(18);
                textPaint.setColor(0xffffffff);

                // An unset position reads as -1, so that square is centred at (-1, -1) and only
                // its lower-right quarter lands on the canvas.
                X = settings.getInt(NesView.keypadSettings[0] + "_X", -1);
                Y = settings.getInt(NesView.keypadSettings[0] + "_Y", -1);
                // Each square spans X ± TOUCH_BUTTON_SIZE_SMALL on both axes. For example, a
                // half-size of 40 at (100, 200) covers x 60..140 and y 160..240.
                canvas.drawRoundRect(new RectF(X-NesView.TOUCH_BUTTON_SIZE_SMALL, Y-NesView.TOUCH_BUTTON_SIZE_SMALL,
                        X+NesView.TOUCH_BUTTON_SIZE_SMALL, Y+NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, paint);
                // The label's baseline sits on the button's centre line, starting 30 pixels left
                // of centre.
                canvas.drawText("UP", X-30, Y, textPaint);
                X = settings.getInt(NesView.keypadSettings[1] + "_X", -1);
                Y = settings.getInt(NesView.keypadSettings[1] + "_Y", -1);
                canvas.drawRoundRect(new RectF(X-NesView.TOUCH_BUTTON_SIZE_SMALL, Y-NesView.TOUCH_BUTTON_SIZE_SMALL,
                        X+NesView.TOUCH_BUTTON_SIZE_SMALL, Y+NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, paint);
                canvas.drawText("DOWN", X-30, Y, textPaint);
                X = settings.getInt(NesView.keypadSettings[2] + "_X", -1);
                Y = settings.getInt(NesView.keypadSettings[2] + "_Y", -1);
                canvas.drawRoundRect(new RectF(X-NesView.TOUCH_BUTTON_SIZE_SMALL, Y-NesView.TOUCH_BUTTON_SIZE_SMALL,
                        X+NesView.TOUCH_BUTTON_SIZE_SMALL, Y+NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, paint);
                canvas.drawText("LEFT", X-30, Y, textPaint);
                X = settings.getInt(NesView.keypadSettings[3] + "_X", -1);
                Y = settings.getInt(NesView.keypadSettings[3] + "_Y", -1);
                canvas.drawRoundRect(new RectF(X-NesView.TOUCH_BUTTON_SIZE_SMALL, Y-NesView.TOUCH_BUTTON_SIZE_SMALL,
                        X+NesView.TOUCH_BUTTON_SIZE_SMALL, Y+NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, paint);
                canvas.drawText("RIGHT", X-30, Y, textPaint);
                X = settings.getInt(NesView.keypadSettings[4] + "_X", -1);
                Y = settings.getInt(NesView.keypadSettings[4] + "_Y", -1);
                canvas.drawRoundRect(new RectF(X-NesView.TOUCH_BUTTON_SIZE_SMALL, Y-NesView.TOUCH_BUTTON_SIZE_SMALL,
                        X+NesView.TOUCH_BUTTON_SIZE_SMALL, Y+NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, paint);
                canvas.drawText("A", X-30, Y, textPaint);
                X = settings.getInt(NesView.keypadSettings[5] + "_X", -1);
                Y = settings.getInt(NesView.keypadSettings[5] + "_Y", -1);
                canvas.drawRoundRect(new RectF(X-NesView.TOUCH_BUTTON_SIZE_SMALL, Y-NesView.TOUCH_BUTTON_SIZE_SMALL,
                        X+NesView.TOUCH_BUTTON_SIZE_SMALL, Y+NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, paint);
                canvas.drawText("B", X-30, Y, textPaint);
                X = settings.getInt(NesView.keypadSettings[6] + "_X", -1);
                Y = settings.getInt(NesView.keypadSettings[6] + "_Y", -1);
                canvas.drawRoundRect(new RectF(X-NesView.TOUCH_BUTTON_SIZE_SMALL, Y-NesView.TOUCH_BUTTON_SIZE_SMALL,
                        X+NesView.TOUCH_BUTTON_SIZE_SMALL, Y+NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, paint);
                canvas.drawText("SELECT", X-30, Y, textPaint);
                X = settings.getInt(NesView.keypadSettings[7] + "_X", -1);
                Y = settings.getInt(NesView.keypadSettings[7] + "_Y", -1);
                canvas.drawRoundRect(new RectF(X-NesView.TOUCH_BUTTON_SIZE_SMALL, Y-NesView.TOUCH_BUTTON_SIZE_SMALL,
                        X+NesView.TOUCH_BUTTON_SIZE_SMALL, Y+NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, paint);
                canvas.drawText("START", X-30, Y, textPaint);

                textPaint.setColor(0xffffffff);
            }
        };
        play.addView(view);
        // Focus goes to the game view so hardware key events reach it rather than the overlay.
        game.setFocusable(true);
        game.setFocusableInTouchMode(true);
        game.requestFocus();
        //the rom comes as bytes, as a file, or from a VIEW intent
        Intent intent = getIntent();
        byte[] rombytes = intent.getByteArrayExtra("rombytes");
        File rom = (File) intent.getSerializableExtra("rom");
        // Sources are tried in order: raw bytes, then a File extra, then a VIEW intent. A VIEW
        // intent whose scheme is not file starts no ROM.
        if (rombytes != null) {
            game.play(rombytes);

        }
        else if (rom != null) {
            game.play(rom);

        }
        else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri u = Uri.parse(intent.getDataString());
            if ("file".equals(u.getScheme())) {
                game.play(new File(u.getPath()));
            }
        }

        // Called whether or not a ROM was started above.
        game.resume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While RomManager.full is set, every touch goes straight to the game view, skipping the
        // activity's normal dispatch through the window and the overlay.
        if (RomManager.full) {
            return game.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onDestroy() {
        // The game is torn down before the base class finishes destroying the activity.
        game.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        game.resume();
    }

    @Override
    public void onPause() {
        // The game is paused before the base class runs its own pause work.
        game.pause();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after the settings, keypad or Game Genie screens close, so preferences
        // are reapplied here before resuming; losing focus to any dialog or other window pauses
        // the game.
        if (hasFocus) {
            loadPreference();
            game.resume();
        } else {
            game.pause();
        }
    }

    /**
     * Numeric options are stored as strings, and each fallback passed to Utils.parseInt equals the
     * string default, so a missing key and the default give the same value.
     */
    private void loadPreference() {
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        setRequestedOrientation(orientation);
        game.setTurboFrequency(Utils.parseInt(settings.getString("turbo_frequency", "5"), 5));
        game.setTrackballSensitivity(Utils.parseInt(settings.getString("trackball_sensitivity", "30"), 30));
        game.showFps(settings.getBoolean("show_fps", false));
        game.soundSwitch(settings.getBoolean("sound_switch", true));
        game.softVolume(Utils.parseInt(settings.getString("soft_volume", "2"), 2));
        game.detailSound(settings.getBoolean("sound_detailed", true));
        game.frameSkip(Utils.parseInt(settings.getString("frame_skip", "2"), 2));
        game.setSize(Utils.parseInt(settings.getString("screen", "2"), 2));
        game.setSpeed(Utils.parseInt(settings.getString("speed", "60"), 60));
        game.palette(settings.getBoolean("palette_ntsc", true),
                Utils.parseInt(settings.getString("palette_hue", "72"), 72),
                Utils.parseInt(settings.getString("palette_tint", "56"), 56));


        // Assumes game.keypadKeys and game.keypadPositions hold at least keypadSettings.length
        // entries. Each key code falls back to the matching keypadDefaultKeys entry.
        for (int i = 0; i < NesView.keypadSettings.length; i++) {
            String key = NesView.keypadSettings[i];
            game.keypadKeys[i] = settings.getInt(key, NesView.keypadDefaultKeys[i]);
            int X = settings.getInt(key + "_X", -1);
            int Y = settings.getInt(key + "_Y", -1);
            // A position counts only when both coordinates were saved; one missing axis sets the
            // whole position to null.
            if (X != -1 && Y != -1) {
                game.keypadPositions[i] = new Point(X, Y);
            } else {
                game.keypadPositions[i] = null;
            }
        }
        game.setTrackball(settings.getBoolean("trackball", true));
        game.screenQuality(settings.getBoolean("screen_quality", true));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gameplayer_menu, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.setting:
                startActivity(new Intent(this, GamePreference.class));
                return true;
            case R.id.gamegenie:
                // The game hash tells GameGenieActivity which game's codes to edit; the result
                // comes back under REQUEST_GENIE.
                startActivityForResult(new Intent(this, GameGenieActivity.class).
                        putExtra("game", game.hash), REQUEST_GENIE);
                return true;
            case R.id.reset:
                game.reset();
                return true;
            case R.id.save:
                showDialog(DIALOG_SAVE);
                return true;
            case R.id.load:
                showDialog(DIALOG_LOAD);
                return true;
            case R.id.keypad:
                startActivity(new Intent(this, KeypadPreference.class));
                return true;
            case R.id.exit:
                finish();
                return true;
            default:
                // Unhandled items return false so the framework can handle them.
                return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GENIE:
                // Codes are reloaded for any result code, a cancelled screen included.
                game.loadGenie();
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog keeps what this returns for each id, so each dialog is built once; an unknown
        // id yields null.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_SAVE:
                // Both dialogs list the same state_slots array, so a row position maps to the same
                // slot number for saving and loading.
                dialog = new AlertDialog.Builder(this).setTitle(R.string.save_save_slots).
                        setItems(R.array.state_slots, new SaveListener()).create();
                break;
            case DIALOG_LOAD:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.load_save_slots).
                        setItems(R.array.state_slots, new LoadListener()).create();
                break;
        }
        return dialog;
    }


    private class SaveListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int i) {
            // The clicked row index is the slot number; a false return only shows a failure toast.
            if (!game.save(i)) {
                Toast.makeText(GamePlayer.this, R.string.save_state_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class LoadListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int i) {
            // A false return is reported as a missing state for that slot.
            if (!game.load(i)) {
                Toast.makeText(GamePlayer.this, R.string.state_dont_exist, Toast.LENGTH_LONG).show();
            }
        }
    }

}

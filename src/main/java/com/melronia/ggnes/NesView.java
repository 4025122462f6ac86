package com.melronia.ggnes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

/**
 * The game view: runs the emulation core a frame at a time on its own handler, draws its picture
 * and turns bound keys, touches on the keypad squares and the trackball into NES buttons.
 */
public class NesView extends View implements Runnable {
    // Index-linked: the preference key, the shown name and the default key of each keypad slot.
    public static String[] keypadSettings = {"keypad_up", "keypad_down", "keypad_left", "keypad_right",
            "keypad_a", "keypad_b", "keypad_select", "keypad_start", "keypad_turbo_a", "keypad_turbo_b",
            "keypad_up_left", "keypad_up_right", "keypad_down_left", "keypad_down_right",
            "keypad_save_state", "keypad_load_state"};
    public static String[] keypadNames = {"Up", "Down", "Left", "Right", "A", "B", "Select", "Start",
            "Turbo A", "Turbo B", "Up+Left", "Up+Right", "Down+Left", "Down+Right", "Save State", "Load State"};
    public static int[] keypadDefaultKeys = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_Z,
            KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_A, 0, 0, 0, 0, 0, 0};
    // The NES buttons of each slot; the turbo slots 8 and 9 press theirs only every other turn.
    private static final int[] SLOT_BUTTONS = {NesCore.UP, NesCore.DOWN, NesCore.LEFT, NesCore.RIGHT,
            NesCore.A, NesCore.B, NesCore.SELECT, NesCore.START, NesCore.A, NesCore.B,
            NesCore.UP | NesCore.LEFT, NesCore.UP | NesCore.RIGHT, NesCore.DOWN | NesCore.LEFT,
            NesCore.DOWN | NesCore.RIGHT, 0, 0};
    private static final int SAVE_SLOT = 14, LOAD_SLOT = 15;
    public static int TOUCH_BUTTON_SIZE = 40;
    public static int TOUCH_BUTTON_SIZE_SMALL = 40;

    public int[] keypadKeys = keypadDefaultKeys.clone();
    public Point[] keypadPositions = new Point[keypadSettings.length];
    /** md5 of the playing ROM; null while nothing plays. */
    public String hash;
    final NesCore core = new NesCore();
    private final boolean loop;
    private boolean running, destroyed, trackball = true, showFps;
    // Slots held by keys and by touches, one bit a slot.
    private int keyMask, touchMask;
    private int trackballButtons, trackballFrames;
    private int turboFrequency = 5, trackballSensitivity = 30, frameSkip = 2, size = 2, speed = 60;
    private int skipped, fps, fpsFrames;
    private long fpsStart;
    private final Bitmap screen = Bitmap.createBitmap(NesCore.WIDTH, NesCore.HEIGHT, Bitmap.Config.ARGB_8888);
    private final Paint paint = new Paint();
    private final Rect dst = new Rect();

    public NesView(Context context) {
        this(context, true);
    }

    /**
     * With loop false the view never runs the frame loop.
     */
    public NesView(Context context, boolean loop) {
        super(context);
        this.loop = loop;
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
    }

    /**
     * A ROM that is no iNES image is refused, and nothing plays.
     */
    public void play(byte[] rom) {
        if (core.load(rom)) {
            hash = Utils.md5(rom);
            loadGenie();
        }
    }

    public void play(File rom) {
        play(Utils.dataFromFile(rom));
    }

    public void resume() {
        if (loop && !running && !destroyed) {
            running = true;
            post(this);
        }
    }

    public void pause() {
        running = false;
        removeCallbacks(this);
    }

    public void destroy() {
        destroyed = true;
        pause();
    }

    /**
     * One tick of the frame loop: emulates a frame and draws every (frame_skip + 1)th.
     */
    @Override
    public void run() {
        if (!running)
            return;
        if (hash != null) {
            core.frame(buttons());
            if (++skipped > frameSkip) {
                skipped = 0;
                invalidate();
            }
        }
        postDelayed(this, 1000 / speed);
    }

    private int buttons() {
        int held = keyMask | touchMask, pressed = 0;
        for (int i = 0; i < SLOT_BUTTONS.length; i++)
            if ((held & (1 << i)) != 0 && (i < 8 || i > 9 || core.frames / turboFrequency % 2 == 0))
                pressed |= SLOT_BUTTONS[i];
        if (trackballFrames > 0) {
            trackballFrames--;
            pressed |= trackballButtons;
        }
        return pressed;
    }

    /**
     * The function slots act on the first state slot when newly pressed.
     */
    private void function(int newlyPressed) {
        if ((newlyPressed & (1 << SAVE_SLOT)) != 0)
            save(0);
        if ((newlyPressed & (1 << LOAD_SLOT)) != 0)
            load(0);
    }

    private int slotsOf(int keyCode) {
        int slots = 0;
        for (int i = 0; i < keypadKeys.length; i++)
            if (keyCode != KeyEvent.KEYCODE_UNKNOWN && keypadKeys[i] == keyCode)
                slots |= 1 << i;
        return slots;
    }

    // Unbound keys, Menu and Back among them, go on to the activity.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int slots = slotsOf(keyCode);
        function(slots & ~keyMask);
        keyMask |= slots;
        return slots != 0 || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int slots = slotsOf(keyCode);
        keyMask &= ~slots;
        return slots != 0 || super.onKeyUp(keyCode, event);
    }

    /**
     * Every pointer still down holds each slot whose square (centre +- TOUCH_BUTTON_SIZE) it is in.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked(), slots = 0;
        for (int p = 0; p < event.getPointerCount(); p++) {
            boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || (action == MotionEvent.ACTION_POINTER_UP && p == event.getActionIndex());
            for (int i = 0; i < keypadPositions.length && !lifted; i++) {
                Point position = keypadPositions[i];
                if (position != null && Math.abs(event.getX(p) - position.x) <= TOUCH_BUTTON_SIZE
                        && Math.abs(event.getY(p) - position.y) <= TOUCH_BUTTON_SIZE)
                    slots |= 1 << i;
            }
        }
        function(slots & ~touchMask);
        touchMask = slots;
        return true;
    }

    /**
     * A roll presses the D-pad in its main direction for its length times the sensitivity, in frames.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (!trackball)
            return super.onTrackballEvent(event);
        float x = event.getX(), y = event.getY();
        trackballButtons = Math.abs(x) > Math.abs(y) ? (x < 0 ? NesCore.LEFT : NesCore.RIGHT)
                : (y < 0 ? NesCore.UP : NesCore.DOWN);
        trackballFrames = (int) Math.ceil(Math.max(Math.abs(x), Math.abs(y)) * trackballSensitivity);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        screen.setPixels(core.picture(), 0, NesCore.WIDTH, 0, 0, NesCore.WIDTH, NesCore.HEIGHT);
        int w = getWidth(), h = getHeight();
        dst.set(0, 0, w, h);
        if (size == 0) {
            dst.set(0, 0, NesCore.WIDTH, NesCore.HEIGHT);
        } else if (size == 1) {
            float scale = Math.min(w / (float) NesCore.WIDTH, h / (float) NesCore.HEIGHT);
            int sw = (int) (NesCore.WIDTH * scale), sh = (int) (NesCore.HEIGHT * scale);
            dst.set((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
        }
        canvas.drawBitmap(screen, null, dst, paint);
        if (showFps) {
            long now = SystemClock.uptimeMillis();
            fpsFrames++;
            if (now - fpsStart >= 1000) {
                fps = (int) (fpsFrames * 1000 / (now - fpsStart));
                fpsStart = now;
                fpsFrames = 0;
            }
            canvas.drawText("FPS: " + fps, 4, 20, paint);
        }
    }

    public void reset() {
        core.reset();
    }

    private String stateFile(int slot) {
        return hash + ".state" + slot;
    }

    /**
     * False when nothing plays or the state can't be written.
     */
    public boolean save(int slot) {
        if (hash == null)
            return false;
        try (FileOutputStream out = getContext().openFileOutput(stateFile(slot), Context.MODE_PRIVATE)) {
            out.write(core.saveState());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * False when nothing plays or the slot holds no state.
     */
    public boolean load(int slot) {
        if (hash == null)
            return false;
        try {
            core.loadState(Utils.dataFromStream(getContext().openFileInput(stateFile(slot))));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Hands the enabled codes (no leading "-") of the game's genie file to the core; no file, no
     * codes.
     */
    @SuppressWarnings("unchecked")
    public void loadGenie() {
        Vector<String> codes = new Vector<String>();
        try (FileInputStream fin = getContext().openFileInput(hash + "genie");
                ObjectInputStream in = new ObjectInputStream(fin)) {
            codes = (Vector<String>) in.readObject();
        } catch (Exception e) {
            // no genie file yet: no codes
        }
        Vector<String> enabled = new Vector<String>();
        for (String code : codes)
            if (!code.startsWith("-"))
                enabled.add(code);
        core.genieCodes = enabled.toArray(new String[0]);
    }

    public void setTurboFrequency(int frames) {
        turboFrequency = Math.max(1, frames);
    }

    public void setTrackballSensitivity(int sensitivity) {
        trackballSensitivity = sensitivity;
    }

    public void setTrackball(boolean on) {
        trackball = on;
    }

    public void showFps(boolean show) {
        showFps = show;
    }

    public void soundSwitch(boolean on) {
        core.sound = on;
    }

    public void softVolume(int volume) {
        core.volume = volume;
    }

    public void detailSound(boolean detailed) {
        core.detailedSound = detailed;
    }

    public void frameSkip(int frames) {
        frameSkip = frames;
    }

    /**
     * 0 original size, 1 scaled keeping the aspect ratio, 2 stretched to the view.
     */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /**
     * Emulated frames a second.
     */
    public void setSpeed(int speed) {
        this.speed = Math.max(1, speed);
    }

    public void palette(boolean ntsc, int hue, int tint) {
        core.ntsc = ntsc;
        core.hue = hue;
        core.tint = tint;
    }

    /**
     * Filtered scaling when on.
     */
    public void screenQuality(boolean filter) {
        paint.setFilterBitmap(filter);
    }
}

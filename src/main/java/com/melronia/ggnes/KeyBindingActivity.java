/*
 * Full-screen landscape screen that rebinds one keypad entry, named by the "key" extra. Starting
 * from the saved position, it draws a square where the button sits; touching moves the square, and
 * lifting the finger saves the position as key_X and key_Y and finishes with RESULT_OK. Pressing a
 * hardware key instead finishes with that key code as the result code.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class KeyBindingActivity extends Activity {
    private SharedPreferences settings;
    private String key;
    /**
     * Current square centre, with -1 meaning unset; seeded from preferences, then overwritten by
     * touches.
     */
    private int X, Y;
    /**
     * Becomes true on the first touch so the instructions stop covering the square.
     */
    private boolean hideText = false;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //no notification, no input method
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //force landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        key = getIntent().getStringExtra("key");
        X = settings.getInt(key + "_X", -1);
        Y = settings.getInt(key + "_Y", -1);
        view = new View(this) {
            @Override
            public void onDraw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // Local copies shadow the fields; the square is drawn only when both coordinates
                // are set.
                int X = KeyBindingActivity.this.X, Y = KeyBindingActivity.this.Y;
                if (X != -1 && Y != -1) {
                    paint.setColor(0xff00ff00);
                    //定義rect
                    RectF rect = new RectF(X - NesView.TOUCH_BUTTON_SIZE , Y - NesView.TOUCH_BUTTON_SIZE,
                            X + NesView.TOUCH_BUTTON_SIZE , Y + NesView.TOUCH_BUTTON_SIZE );
                    //行建圓角矩形
                    canvas.drawRoundRect(rect, 5, 5, paint);
                }
                if (!hideText) {
                    paint.setTextSize(18);
                    paint.setColor(0xffff0000);
                    canvas.drawText("Press any key to bind a value", 0, 20, paint);
                    canvas.drawText("Touch screen to bind a position", 0, 50, paint);
                    canvas.drawText("Press MENU to cancel a key", 0, 80, paint);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                touch(event);//觸摸事件
                // Every touch is consumed so the view keeps receiving the rest of the gesture
                // after ACTION_DOWN.
                return true;
            }
        };
        setContentView(view);
    }

    public void touch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            X = (int) event.getX();
            Y = (int) event.getY();
            hideText = true;
            view.invalidate();
        } else if (action == MotionEvent.ACTION_MOVE) {
            X = (int) event.getX();
            Y = (int) event.getY();
            view.invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            SharedPreferences.Editor editor = settings.edit();
            // The stored coordinates come from the up event itself, not the last move, and are
            // written with commit before the screen finishes.
            editor.putInt(key + "_X", (int) event.getX());
            editor.putInt(key + "_Y", (int) event.getY());
            editor.commit();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code becomes the result code; MENU maps to KEYCODE_UNKNOWN (0), which translate
        // shows as None. Every key, Back included, is consumed and ends the screen.
        setResult(keyCode == KeyEvent.KEYCODE_MENU ? KeyEvent.KEYCODE_UNKNOWN : keyCode);
        finish();
        return true;
    }
}

/*
 * Shows a full-screen landscape help screen that draws each on-screen keypad button at the
 * position saved in the default shared preferences, plus an orange Play button, and launches the
 * game from there. The drawing view reads the positions again on every draw, so the layout follows
 * whatever was last saved. A tap inside the Play rectangle, or the D-pad centre key, closes this
 * activity and starts GamePlayer with the bytes of the bundled ROM. Any other key closes it with
 * that key code as the result code, except the menu key, which maps to 0.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import java.io.IOException;

public class DefaultKeyPad extends Activity {
	
	private SharedPreferences settings;
	/**
	 * Touch coordinates of the last ACTION_DOWN; the drawing view declares its own X and Y, which
	 * shadow these.
	 */
	private int X, Y;
	private String key;
	private View view;
	private boolean hideText = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which happens at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |   
	            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
	            WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
	            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Anonymous view that paints the layout and hands every touch to touch().
        view = new View(this){
	    	private int X, Y;

	    	@Override
			public void onDraw(Canvas c) {
				// Paints are rebuilt on each draw: p fills the green key squares and later the
				// orange Play button, and t draws the white 18-px labels.
				Paint p = new Paint(); 
				p.setAntiAlias(true);
				p.setColor(0xFF8FB73A);
				Paint t = new Paint(); 
				t.setTextSize(18);
				t.setColor(Color.WHITE);
				// Each key's centre comes from the preference keys "<entry>_X" and "<entry>_Y" for
				// its entry in NesView.keypadSettings. An unsaved key defaults to -1, so its
				// square is centred at (-1, -1), mostly off the top-left edge.
				X = settings.getInt(NesView.keypadSettings[0] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[0] + "_Y", -1);
				// The square's side is 2 × TOUCH_BUTTON_SIZE_SMALL, centered on the key, with
				// corner radius 5.
				c.drawRoundRect(new RectF(X - NesView.TOUCH_BUTTON_SIZE_SMALL, Y - NesView.TOUCH_BUTTON_SIZE_SMALL, X + 
							NesView.TOUCH_BUTTON_SIZE_SMALL, Y + NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, p);
				// Labels start 30 px left of the centre with their baseline on the centre line, so
				// the text sits in the upper half of the square.
				c.drawText("UP", X - 30, Y, t);
				X = settings.getInt(NesView.keypadSettings[1] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[1] + "_Y", -1);
				c.drawRoundRect(new RectF(X - NesView.TOUCH_BUTTON_SIZE_SMALL, Y - NesView.TOUCH_BUTTON_SIZE_SMALL, X + 
							NesView.TOUCH_BUTTON_SIZE_SMALL, Y + NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, p);
				c.drawText("DOWN", X - 30, Y, t);
				X = settings.getInt(NesView.keypadSettings[2] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[2] + "_Y", -1);
				c.drawRoundRect(new RectF(X - NesView.TOUCH_BUTTON_SIZE_SMALL, Y - NesView.TOUCH_BUTTON_SIZE_SMALL, X + 
							NesView.TOUCH_BUTTON_SIZE_SMALL, Y + NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, p);
				c.drawText("LEFT", X - 30, Y, t);
				X = settings.getInt(NesView.keypadSettings[3] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[3] + "_Y", -1);
				c.drawRoundRect(new RectF(X - NesView.TOUCH_BUTTON_SIZE_SMALL, Y - NesView.TOUCH_BUTTON_SIZE_SMALL, X + 
							NesView.TOUCH_BUTTON_SIZE_SMALL, Y + NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, p);
				c.drawText("RIGHT", X - 30, Y, t);
				X = settings.getInt(NesView.keypadSettings[4] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[4] + "_Y", -1);
				c.drawRoundRect(new RectF(X - NesView.TOUCH_BUTTON_SIZE_SMALL, Y - NesView.TOUCH_BUTTON_SIZE_SMALL, X + 
							NesView.TOUCH_BUTTON_SIZE_SMALL, Y + NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, p);
				c.drawText("A", X - 30, Y, t);
				X = settings.getInt(NesView.keypadSettings[5] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[5] + "_Y", -1);
				c.drawRoundRect(new RectF(X - NesView.TOUCH_BUTTON_SIZE_SMALL, Y - NesView.TOUCH_BUTTON_SIZE_SMALL, X + 
							NesView.TOUCH_BUTTON_SIZE_SMALL, Y + NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, p);
				c.drawText("B", X - 30, Y, t);
				X = settings.getInt(NesView.keypadSettings[6] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[6] + "_Y", -1);
				c.drawRoundRect(new RectF(X - NesView.TOUCH_BUTTON_SIZE_SMALL, Y - NesView.TOUCH_BUTTON_SIZE_SMALL, X + 
							NesView.TOUCH_BUTTON_SIZE_SMALL, Y + NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, p);
				c.drawText("SELECT", X - 30, Y, t);
				X = settings.getInt(NesView.keypadSettings[7] + "_X", -1);
				Y = settings.getInt(NesView.keypadSettings[7] + "_Y", -1);
				c.drawRoundRect(new RectF(X - NesView.TOUCH_BUTTON_SIZE_SMALL, Y - NesView.TOUCH_BUTTON_SIZE_SMALL, X + 
							NesView.TOUCH_BUTTON_SIZE_SMALL, Y + NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, p);
				c.drawText("START", X - 30, Y, t);		
				p.setColor(0xFFEDA442);
				// Play is centred at three quarters of the width and half the height; on an
				// 800×480 screen that is (600, 240), 80 px wide and 2 × TOUCH_BUTTON_SIZE_SMALL
				// tall. touch() tests the same rectangle.
				int x = RomManager.screenWidth*3/4;
				int y = RomManager.screenHeight/2;
				c.drawRoundRect(new RectF(x - 40, y - NesView.TOUCH_BUTTON_SIZE_SMALL, x + 
						40, y + NesView.TOUCH_BUTTON_SIZE_SMALL), 5, 5, p);
				c.drawText("Play", x - 30, y, t);	
				t.setColor(Color.WHITE);
				if(RomManager.screenWidth < 800){
					c.drawText("Tap highlighted areas for", 1, 23, t);
					c.drawText("corresponding keys. You can press", 1, 46, t);
					c.drawText("menu to change keypad settings.", 1, 69, t);
				}
				else{
					t.setTextSize(26);
					c.drawText("Tap highlighted areas for corresponding keys.", 1, 28, t);
					c.drawText("You can press menu to change keypad settings.", 1, 56, t);
				}
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Returning true claims the whole gesture, so its later events keep arriving here.
				touch(event);
				return true;
			}
	    	
	    };
	    setContentView(view);
	}
	
	/**
	 * Acts only on the raw ACTION_DOWN value; moves and releases fall through the switch and do
	 * nothing.
	 */
	public void touch(MotionEvent event){			
		int action = event.getAction();
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			X = (int)event.getX();		
			Y = (int)event.getY();	
			// Tap on the "Play" button starts the bundled ROM
			if(X > RomManager.screenWidth*3/4 - 40 && X < RomManager.screenWidth*3/4 + 40
					&& Y > RomManager.screenHeight/2 - NesView.TOUCH_BUTTON_SIZE_SMALL
					&& Y < RomManager.screenHeight/2 + NesView.TOUCH_BUTTON_SIZE_SMALL){
				// The bounds above are strict, so on an 800-px-wide screen a tap at x = 560 or x =
				// 640 misses. finish() only marks this activity to close, so the launch below
				// still runs from it.
				finish();
				AssetManager assetManager = getAssets();
				try {
					// The whole ROM asset is read into a byte array and sent as the "rombytes"
					// extra. If opening or reading fails, the trace is printed and nothing starts,
					// but this activity still closes.
					startActivity(new Intent(this, GamePlayer.class).putExtra("rombytes",
							Utils.dataFromStream(assetManager.open(RomManager.ROM_NAME))));
					// The analytics event is sent only when the launch call returned without an
					// IOException.
					FlurryAgent.onEvent("play " + RomManager.ROM_NAME);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    	break;
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
	    // The D-pad centre key acts like the Play button, but it also sets its key code as the
	    // result before closing.
	    if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
	    	setResult (keyCode);
	    	finish();
			AssetManager assetManager = getAssets();
			try {
				startActivity(new Intent(this, GamePlayer.class).putExtra("rombytes",
						Utils.dataFromStream(assetManager.open(RomManager.ROM_NAME))));
				FlurryAgent.onEvent("play " + RomManager.ROM_NAME);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }else{
	    	// Every other key, Back included, closes the screen with its key code as the result
	    	// code. Menu becomes 0, the value of RESULT_CANCELED.
	    	setResult (keyCode == KeyEvent.KEYCODE_MENU ? 0 : keyCode);
	    	finish();
	    }
	    // Returning true marks every key as handled, so the system's default handling, such as
	    // that of Back, is skipped.
	    return true;
	}
}

/*
 * Start-screen activity. onCreate sizes the touch buttons from the display, wires buttons that
 * open the game, GamePreference, a store page and social screens, and loads a stored path that
 * onDestroy writes back. The first press of play writes a default touch-button layout to shared
 * preferences and opens DefaultKeyPad. Once a layout exists, play reads the bundled ROM asset into
 * a byte array and hands it to GamePlayer. A background worker drains loadQueue into a private
 * map.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.ggnes.supermario2.R;
import com.jalvedex.social.PPYSocial;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RomManager extends Activity implements Runnable {

	/**
	 * Name of the asset opened when play is pressed; it is also appended to each analytics event
	 * name.
	 */
	public static final String ROM_NAME = "Super Mario Bros. (JU) [p1].nes";

	private static final int DIALOG_ABOUT = 0;

	private static final int DIALOG_DOWNLOAD = 1;

	public static boolean full = false;

	private static boolean first = true;

	/**
	 * Placeholder sizes; onCreate overwrites both from the display before anything reads them
	 * here.
	 */
	public static int screenWidth = 480;

	public static int screenHeight = 320;

	private NesView game;

	private Button playbutton;

	private File path;

	private Thread loadThread;

	private SharedPreferences settings;

	private boolean firstLogin;

	private byte[] demoRoms;

	private boolean ispreview = true;

	private File[] pathFiles = null;

	/**
	 * Shared between the UI side and the worker thread. It is guarded by its own monitor, and the
	 * worker waits on that monitor while the map is empty.
	 */
	private HashMap<ImageView, File> loadQueue = new HashMap<ImageView, File>();

	/**
	 * Worker started in onResume and interrupted in onPause and onDestroy; an interrupt while
	 * sleeping or waiting ends it.
	 */
	@Override
	public void run() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			return;
		}
		// Local to the worker, so entries copied into it are used without holding the lock.
		HashMap<ImageView, File> runQueue = new HashMap<ImageView, File>();

		while (true) {
			synchronized (loadQueue) {
				// wait must be called inside the synchronized block on the same object. After it
				// returns, the copy below runs even if the map is still empty, which just copies
				// nothing.
				if (loadQueue.size() == 0) {
					try {
						loadQueue.wait();
					} catch (InterruptedException e) {
						break;
					}
				}

				for (Map.Entry<ImageView, File> entry : loadQueue.entrySet()) {
					runQueue.put(entry.getKey(), entry.getValue());
				}

				// Clearing under the same lock hands each queued entry to the worker once. A later
				// put for the same ImageView replaces an earlier one that has not been drained
				// yet.
				loadQueue.clear();
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rommanager_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		// Width and height are stored crosswise: screenWidth takes the display height and
		// screenHeight its width. All the layout math below uses these swapped values.
		screenHeight = display.getWidth();
		screenWidth = display.getHeight();
		// The button size scales 40 px on a 480 by 320 reference by the smaller of the two ratios.
		// For example, screenWidth 800 and screenHeight 480 give ratios 1.67 and 1.5, so the size
		// is 480 * 40 / 320 = 60.
		if ((screenHeight * 1.0f / 320) > (screenWidth * 1.0f / 480)) {
			NesView.TOUCH_BUTTON_SIZE = screenWidth * 40 / 480;
			NesView.TOUCH_BUTTON_SIZE_SMALL = screenWidth * 40 / 480;
		} else {
			NesView.TOUCH_BUTTON_SIZE = screenHeight * 40 / 320;
			NesView.TOUCH_BUTTON_SIZE_SMALL = screenHeight * 40 / 320;
		}
		findViewById(R.id.playnow).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						settings = PreferenceManager.getDefaultSharedPreferences(RomManager.this);
						int X = settings.
								getInt(NesView.keypadSettings[0] + "_X", -1);
						int Y = settings.
								getInt(NesView.keypadSettings[0] + "_Y", -1);
						// Only the first key's X and Y are checked, with -1 as the not-yet-saved
						// marker.
						if (X == -1 || Y == -1) {
							// No touch layout saved yet: store a default one and let the user adjust it
							SharedPreferences.Editor editor = settings.edit();
							// Keys 0 to 3 are placed around the point (screenWidth/4,
							// screenHeight/2). Key 0 sits above it and key 1 below it, by two
							// button sizes. Keys 2 and 3 sit left and right of it, by two sizes
							// plus 5.
							editor.putInt(NesView.keypadSettings[0] + "_X", screenWidth / 4);
							editor.putInt(NesView.keypadSettings[0] + "_Y", screenHeight / 2
									- NesView.TOUCH_BUTTON_SIZE * 2);
							editor.putInt(NesView.keypadSettings[1] + "_X", screenWidth / 4);
							editor.putInt(NesView.keypadSettings[1] + "_Y", screenHeight / 2
									+ NesView.TOUCH_BUTTON_SIZE * 2);
							editor.putInt(NesView.keypadSettings[2] + "_X", screenWidth / 4 - (NesView.TOUCH_BUTTON_SIZE * 2 + 5));
							editor.putInt(NesView.keypadSettings[2] + "_Y", screenHeight / 2);
							editor.putInt(NesView.keypadSettings[3] + "_X", screenWidth / 4 + (NesView.TOUCH_BUTTON_SIZE * 2 + 5));
							editor.putInt(NesView.keypadSettings[3] + "_Y", screenHeight / 2);

							// Keys 6 and 7 go near the top-right corner, and keys 4 and 5 near the
							// bottom-right. With size 60 and screenWidth 800, keys 7 and 4 get X
							// 735, and keys 6 and 5 get X 800 - 120 - 10 - 60 - 5 = 605.
							editor.putInt(NesView.keypadSettings[6] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE * 2 - 10 - NesView.TOUCH_BUTTON_SIZE - 5);
							editor.putInt(NesView.keypadSettings[6] + "_Y", NesView.TOUCH_BUTTON_SIZE);
							editor.putInt(NesView.keypadSettings[7] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
							editor.putInt(NesView.keypadSettings[7] + "_Y", NesView.TOUCH_BUTTON_SIZE);

							editor.putInt(NesView.keypadSettings[4] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE - 5);
							editor.putInt(NesView.keypadSettings[4] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);
							editor.putInt(NesView.keypadSettings[5] + "_X", screenWidth - NesView.TOUCH_BUTTON_SIZE * 2 - 10 - NesView.TOUCH_BUTTON_SIZE - 5);
							editor.putInt(NesView.keypadSettings[5] + "_Y", screenHeight - NesView.TOUCH_BUTTON_SIZE);
							// commit writes synchronously, so the layout is stored before
							// DefaultKeyPad starts. This click does not launch the game.
							editor.commit();
							startActivity(new Intent(RomManager.this, DefaultKeyPad.class));
						} else {
							AssetManager assets = getAssets();
							try {
								// The whole ROM is read into memory and passed as the "rombytes"
								// extra. dataFromStream handles read errors itself, so only a
								// failure in assets.open reaches the catch, and then no activity
								// starts.
								startActivity(new Intent(RomManager.this, GamePlayer.class)
										.putExtra("rombytes", Utils.dataFromStream(assets.open(ROM_NAME))));
								FlurryAgent.onEvent("play " + ROM_NAME);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}

				});
		findViewById(R.id.gamesetting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(RomManager.this,
								GamePreference.class));
					}
				});
		findViewById(R.id.moregameimg)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.jalvedex.papayaFish")));
					}
				});
		findViewById(R.id.papayasocial).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PPYSocial.showSocial(RomManager.this, 0);
						FlurryAgent.onEvent("home " + ROM_NAME);
					}
				});
		findViewById(R.id.papayachallenge).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PPYSocial.showSocial(RomManager.this, 7);
						FlurryAgent.onEvent("challenge " + ROM_NAME);
					}
				});
		findViewById(R.id.papayalbs).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PPYSocial.showLBS(getApplicationContext());
						FlurryAgent.onEvent("LBS " + ROM_NAME);
					}
				});
		findViewById(R.id.papayachat).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PPYSocial.showChat(getApplicationContext());
						FlurryAgent.onEvent("chat " + ROM_NAME);
					}
				});
		this.game = new NesView(this, false);
		loadSettings();
		first = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy() {
		// Relies on loadThread having been created by onResume, and on settings having been set by
		// loadSettings.
		loadThread.interrupt();
		saveSettings();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// A fresh Thread is created on every resume, because a thread cannot be restarted once it
		// has ended.
		loadThread = new Thread(this);
		loadThread.start();
		super.onResume();
	}

	@Override
	public void onPause() {
		loadThread.interrupt();
		super.onPause();
	}

	private void listPath() {
		this.setTitle(getString(R.string.app_name));
	}

	private void loadSettings() {
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The absence of a "path" key marks the first run.
		firstLogin = !settings.contains("path");

		if (firstLogin) {
			String state = Environment.getExternalStorageState();
			// Read-only external storage is accepted too; otherwise the path falls back to the
			// filesystem root.
			if (state.equals(Environment.MEDIA_MOUNTED)
					|| state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
				path = Environment.getExternalStorageDirectory();
			else
				path = new File("/");
		} else
			path = new File(settings.getString("path", "/"));
		listPath();
	}

	private void saveSettings() {
		SharedPreferences.Editor editor = settings.edit();
		// path is set by loadSettings during onCreate, before onDestroy calls this.
		editor.putString("path", path.getAbsolutePath());
		editor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rommanager_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			// showDialog builds the dialog through onCreateDialog using these ids.
			showDialog(DIALOG_ABOUT);
			return true;
		case R.id.download:
			showDialog(DIALOG_DOWNLOAD);
			return true;
		default:
			// Returning false leaves unrecognised items to the framework.
			return false;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.about_title)
					.setMessage(R.string.about_content)
					.setPositiveButton(R.string.about_ok,
							new DialogInterface.OnClickListener() {

								// The empty handler is enough because AlertDialog dismisses itself
								// when this button is pressed.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			break;
		case DIALOG_DOWNLOAD:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.download)
					.setMessage(R.string.download_detail)
					.setPositiveButton(R.string.about_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			break;
		default:
			// A null dialog for an unknown id means nothing is shown.
			dialog = null;
			break;
		}
		return dialog;
	}
}

/*
 * Preference row that stores one keypad key code as an int and shows its readable name in a small
 * widget. Clicking it opens KeyBindingActivity for the same preference key, with the row's index
 * as the request code. setValue stores a new code, persists it and refreshes the row.
 */
package com.melronia.ggnes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ggnes.supermario2.R;

public class KeyBindingPreference extends Preference {
    /**
     * Current key code; 0 (KEYCODE_UNKNOWN) until onSetInitialValue runs.
     */
    int keyValue;
    /**
     * Used as the request code when starting KeyBindingActivity.
     */
    int index;

    public KeyBindingPreference(Context context, int index, String title, String key, int defaultKeyValue) {
        super(context);
        setTitle(title);
        setKey(key);
        // The int default is boxed to an Integer, which onSetInitialValue casts back when nothing
        // has been persisted.
        setDefaultValue(defaultKeyValue);
        this.index = index;
        setWidgetLayoutResource(R.layout.preference_keypad);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView myTextView = view.findViewById(R.id.shortcut);
        // The widget view may lack the shortcut text view, in which case no name is shown.
        if (myTextView != null)
            myTextView.setText(translate(keyValue));
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        // The context must be an Activity, or this cast throws ClassCastException;
        // startActivityForResult needs one.
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, KeyBindingActivity.class);
        // Passing the preference key makes KeyBindingActivity save the position under key_X and
        // key_Y, the same names GamePlayer reads.
        intent.putExtra("key", getKey());
        activity.startActivityForResult(intent, index);
    }

    /**
     * Checks run in order: KEYCODE_UNKNOWN first, then the digit and letter ranges, then the named
     * keys; anything else becomes "Code " plus the number.
     */
    protected static String translate(int key) {
        String keyName;
        if (key == KeyEvent.KEYCODE_UNKNOWN) {
            keyName = "None";
        } else if (KeyEvent.KEYCODE_0 <= key && key <= KeyEvent.KEYCODE_9) {
            // Digit codes are consecutive, so KEYCODE_7 minus KEYCODE_0 is 7, giving "Key 7".
            keyName = "Key " + (key - KeyEvent.KEYCODE_0);
        } else if (KeyEvent.KEYCODE_A <= key && key <= KeyEvent.KEYCODE_Z) {
            // Letter codes are consecutive too: KEYCODE_C is 31 and KEYCODE_A is 29, so 'A' + 2
            // gives 'C' and the name "Key C".
            keyName = "Key " + (char) ('A' + key - KeyEvent.KEYCODE_A);
        } else
            switch (key) {
                case KeyEvent.KEYCODE_UNKNOWN:
                    keyName = "Unknown";
                    break;
                case KeyEvent.KEYCODE_SOFT_LEFT:
                    keyName = "Soft Left";
                    break;
                case KeyEvent.KEYCODE_SOFT_RIGHT:
                    keyName = "Soft Right";
                    break;
                case KeyEvent.KEYCODE_HOME:
                    keyName = "Home";
                    break;
                case KeyEvent.KEYCODE_BACK:
                    keyName = "Back";
                    break;
                case KeyEvent.KEYCODE_CALL:
                    keyName = "Call";
                    break;
                case KeyEvent.KEYCODE_ENDCALL:
                    keyName = "End Call";
                    break;
                case KeyEvent.KEYCODE_STAR:
                    keyName = "Star";
                    break;
                case KeyEvent.KEYCODE_POUND:
                    keyName = "Pound";
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    keyName = "Pad Up";
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyName = "Pad Down";
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyName = "Pad Left";
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyName = "Pad Right";
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    keyName = "Pad Center";
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    keyName = "Volume Up";
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    keyName = "Volume Down";
                    break;
                case KeyEvent.KEYCODE_POWER:
                    keyName = "Power";
                    break;
                case KeyEvent.KEYCODE_CAMERA:
                    keyName = "Camera";
                    break;
                case KeyEvent.KEYCODE_CLEAR:
                    keyName = "Clear";
                    break;
                case KeyEvent.KEYCODE_COMMA:
                    keyName = "Comma";
                    break;
                case KeyEvent.KEYCODE_PERIOD:
                    keyName = "Period";
                    break;
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                    keyName = "Shift Left";
                    break;
                case KeyEvent.KEYCODE_SHIFT_RIGHT:
                    keyName = "Shift Right";
                    break;
                case KeyEvent.KEYCODE_TAB:
                    keyName = "Tab";
                    break;
                case KeyEvent.KEYCODE_SPACE:
                    keyName = "Space";
                    break;
                case KeyEvent.KEYCODE_SYM:
                    keyName = "Sym";
                    break;
                case KeyEvent.KEYCODE_EXPLORER:
                    keyName = "Explorer";
                    break;
                case KeyEvent.KEYCODE_ENVELOPE:
                    keyName = "Envelope";
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    keyName = "Enter";
                    break;
                case KeyEvent.KEYCODE_DEL:
                    keyName = "Delete";
                    break;
                case KeyEvent.KEYCODE_GRAVE:
                    keyName = "Grave";
                    break;
                case KeyEvent.KEYCODE_MINUS:
                    keyName = "Minus";
                    break;
                case KeyEvent.KEYCODE_EQUALS:
                    keyName = "Equals";
                    break;
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                    keyName = "Left Bracket";
                    break;
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                    keyName = "Right Bracket";
                    break;
                case KeyEvent.KEYCODE_BACKSLASH:
                    keyName = "Back Slash";
                    break;
                case KeyEvent.KEYCODE_SEMICOLON:
                    keyName = "Semicolon";
                    break;
                case KeyEvent.KEYCODE_APOSTROPHE:
                    keyName = "Apostrophe";
                    break;
                case KeyEvent.KEYCODE_SLASH:
                    keyName = "Slash";
                    break;
                case KeyEvent.KEYCODE_AT:
                    keyName = "Key AT";
                    break;
                case KeyEvent.KEYCODE_NUM:
                    keyName = "Num";
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    keyName = "Headset Hook";
                    break;
                case KeyEvent.KEYCODE_FOCUS:
                    keyName = "Focus";
                    break;
                case KeyEvent.KEYCODE_PLUS:
                    keyName = "Plus";
                    break;
                case KeyEvent.KEYCODE_MENU:
                    keyName = "Menu";
                    break;
                case KeyEvent.KEYCODE_NOTIFICATION:
                    keyName = "Notification";
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    keyName = "Search";
                    break;
                case KeyEvent.KEYCODE_MUTE:
                    keyName = "Mute";
                    break;
                default:
                    // Unlisted codes show their number, e.g. a code of 100 gives "Code 100".
                    keyName = "Code " + key;
                    break;
            }
        return keyName;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // A missing XML default reads as 0, KEYCODE_UNKNOWN, which shows as None.
        return a.getInteger(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // A stored value is read back, falling back to the current keyValue. Otherwise the default
        // is cast, so it must be an Integer, and written at once so the key exists in storage.
        if (restoreValue) {
            keyValue = getPersistedInt(keyValue);
        } else {
            keyValue = (Integer) defaultValue;
            persistInt(keyValue);
        }
    }

    public void setValue(int value) {
        // Stores and persists the new code, then calls notifyChanged so onBindView redraws the
        // shown name.
        keyValue = value;
        persistInt(keyValue);
        notifyChanged();
    }
}

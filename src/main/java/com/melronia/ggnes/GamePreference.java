/*
 * Shows the game settings screen built from the game_preference XML; GamePlayer applies the stored
 * values when it regains focus.
 */
package com.melronia.ggnes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ggnes.supermario2.R;

public class GamePreference extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.game_preference);
    }
}

/*
 * Builds a key-binding settings screen from the preference XML. Each entry of
 * NesView.keypadSettings gets its own KeyBindingPreference, placed into one of the screen's
 * categories according to its index. The preferences are kept in keys in that same index order, so
 * onActivityResult can find one by request code and store the value it gets back.
 */
package com.melronia.ggnes;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.ggnes.supermario2.R;

import java.util.Vector;

public class KeypadPreference extends PreferenceActivity {
	Vector<KeyBindingPreference> keys;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.keypad_preference);
		
		
		// Add a KeyBindingPreference for every keypad setting to its category
		setupPreferences();
	}
	
	private void setupPreferences()
	{
		PreferenceScreen root = getPreferenceScreen();
		
		// Only the screen's direct children that are categories are collected, in XML order. The
		// XML must supply at least four of them, or the get calls below throw.
		Vector<PreferenceCategory> categories = new Vector<PreferenceCategory>();
		for(int i = 0; i < root.getPreferenceCount(); i++)
		{
			if(root.getPreference(i) instanceof PreferenceCategory)
			{
				categories.add((PreferenceCategory)root.getPreference(i));
			}
		}
		
		PreferenceCategory basicKeypad = categories.get(0);
		PreferenceCategory turboKeypad = categories.get(1);
		PreferenceCategory combineKeypad = categories.get(2);
		PreferenceCategory functionKeypad = categories.get(3);
		
		keys = new Vector<KeyBindingPreference>();
				
		for(int i = 0; i < NesView.keypadSettings.length; i++)
		{
			KeyBindingPreference key=new KeyBindingPreference(this, i, NesView.keypadNames[i], NesView.keypadSettings[i], NesView.keypadDefaultKeys[i]);
			// Index ranges choose the category: 0 to 7 go to the first, 8 and 9 to the second, 10
			// to 13 to the third, and 14 onward to the fourth. For example, index 9 lands in
			// turboKeypad.
			if(i<8)
				basicKeypad.addPreference(key);
			else if(i < 10){
				turboKeypad.addPreference(key);
			}else if(i < 14){
				combineKeypad.addPreference(key);
			}else{
				functionKeypad.addPreference(key);
			}
			keys.add(key);
		}
		
		setPreferenceScreen(root);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The request code is the key index, the result code the chosen key code
		if(resultCode != RESULT_OK)
		{
    		// keys is filled in onCreate through setupPreferences, so requestCode must be a valid
    		// index into it.
    		KeyBindingPreference key = keys.get(requestCode);
    		key.setValue(resultCode);
		}
	}
	
}

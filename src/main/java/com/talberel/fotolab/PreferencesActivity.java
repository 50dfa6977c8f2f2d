/*
 * Shows the settings screen built from the prefs XML resource; the preference framework stores
 * each change as the user makes it.
 */
package com.talberel.fotolab;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zenvavex.R;

/**
 * Paint options: rounded brush, colour and initial effect, which FotoView reads.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}

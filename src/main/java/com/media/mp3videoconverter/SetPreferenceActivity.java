/*
 * Hosts the settings screen built from R.xml.settings, in the chosen app language.
 */
package com.media.mp3videoconverter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the extract folder ("changed_loc") and the app language ("language"), both kept in the
 * SharedPreferences "location" that Songs_list and Utilsone read.
 */
public class SetPreferenceActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilsone.langInit(this);
		// Must come before addPreferencesFromResource, so the preferences read and write
		// "location" instead of the default file.
		getPreferenceManager().setSharedPreferencesName("location");
		addPreferencesFromResource(R.xml.settings);
	}
}

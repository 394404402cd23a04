/*
 * Applies the saved language setting to one context; MainActivity and SetPreferenceActivity call
 * it in onCreate before building their views.
 */
package com.media.mp3videoconverter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Utilsone {

	/**
	 * Applies the app language chosen in the settings ("language" in "location") to the context's
	 * resources and the default Locale. With none chosen the device's language stays.
	 */
	public static void langInit(Context context) {
		String lang = context.getSharedPreferences("location", Context.MODE_PRIVATE).getString("language", "");
		if (lang.isEmpty()) {
			return;
		}
		Locale locale = new Locale(lang);
		// The default Locale is process-wide, so String.format and anything else that relies on it
		// follow the choice too.
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}

/*
 * Reports whether the user lacks pro, from the private "purchase" preferences; a missing "pro" key
 * reads as false, so the answer defaults to true.
 */
package com.media.mp3videoconverter;

import android.content.Context;

public class Checkpro {

	/**
	 * True when the user has not bought pro, so the ad shows. It reads the stored purchase flag;
	 * there is no billing in the app, and nothing in it sets the flag.
	 */
	public boolean checkifpro(Context context) {
		return !context.getSharedPreferences("purchase", Context.MODE_PRIVATE).getBoolean("pro", false);
	}
}

/*
 * Formats a duration given in milliseconds, dropping the leftover milliseconds.
 */
package com.media.mp3videoconverter;

import java.util.Locale;

public class TimeUtils {

	/**
	 * "mm:ss", with the hours in front ("h:mm:ss") when there are any.
	 */
	public static String toFormattedTime(int millis) {
		int seconds = millis / 1000;
		int hours = seconds / 3600;
		if (hours > 0) {
			// Example: 3725000 ms is 3725 s, giving "1:02:05"; 65000 ms gives "01:05".
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}

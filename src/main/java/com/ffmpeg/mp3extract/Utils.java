/*
 * Hands finished files to the platform media scanner so MediaStore picks them up; the null
 * listener means callers never learn when the scan ends.
 */
package com.ffmpeg.mp3extract;

import android.content.Context;
import android.media.MediaScannerConnection;

public class Utils {

	/**
	 * Asks the media scanner to index the given files or folders with the given mime types.
	 */
	public static void scanMedia(Context context, String[] paths, String[] mimeTypes) {
		MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
	}
}

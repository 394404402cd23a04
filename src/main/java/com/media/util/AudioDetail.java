/*
 * Holds one song row for StableArrayAdapter; name and size are fixed, while the cover can be set
 * later.
 */
package com.media.util;

import android.graphics.Bitmap;

/**
 * One row of the songs list: the file name, its size text and its cover, null when it has none.
 */
public class AudioDetail {
	private final String name;
	private final String size;
	private Bitmap thumb;

	public AudioDetail(String name, String size, Bitmap thumb) {
		this.name = name;
		this.size = size;
		this.thumb = thumb;
	}

	/**
	 * The text filter matches against this name.
	 */
	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public Bitmap getThumb() {
		return thumb;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}
}

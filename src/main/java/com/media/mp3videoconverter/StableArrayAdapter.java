/*
 * Backs the songs list: ArrayAdapter holds the displayed items, while the all field keeps the full
 * list that filter rebuilds from.
 */
package com.media.mp3videoconverter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.util.AudioDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The song rows: cover (ic_launcher where there is none), name and size. It shows its own copy of
 * the list, so filter leaves the caller's list whole.
 */
public class StableArrayAdapter extends ArrayAdapter<AudioDetail> {
	/**
	 * The caller's list itself, not a copy, so changes to it show up on the next filter call.
	 */
	private final List<AudioDetail> all;
	private final int resource;

	public StableArrayAdapter(Context context, int resource, List<AudioDetail> objects) {
		// A copy, because clear and add in filter change the adapter's own list.
		super(context, resource, new ArrayList<AudioDetail>(objects));
		this.all = objects;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		AudioDetail song = getItem(position);
		((TextView) convertView.findViewById(R.id.textView1)).setText(song.getName());
		((TextView) convertView.findViewById(R.id.textView2)).setText(song.getSize());
		ImageView cover = convertView.findViewById(R.id.imageView1);
		// Both branches set the cover, since a recycled row may still show the previous song's
		// image.
		if (song.getThumb() != null) {
			cover.setImageBitmap(song.getThumb());
		} else {
			cover.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

	/**
	 * Shows only the songs whose name contains text, ignoring case; an empty text shows all.
	 */
	public void filter(String text) {
		// text must not be null. Locale.ROOT keeps matching independent of the default locale,
		// which Utilsone may change. Example: "BE" matches "beta song.mp3" but not "Alpha.mp3".
		String lower = text.toLowerCase(Locale.ROOT);
		clear();
		for (AudioDetail song : all) {
			if (song.getName().toLowerCase(Locale.ROOT).contains(lower)) {
				add(song);
			}
		}
	}
}

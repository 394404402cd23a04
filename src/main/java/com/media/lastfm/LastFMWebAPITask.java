/*
 * Looks up one album's cover off the main thread and applies it on the main thread. doInBackground
 * turns the two execute arguments into an album.getInfo query, reads the XML reply with a pull
 * parser, then fetches the chosen image URL. A non-200 reply, a reply without an image, or any
 * exception all come back as null. onPostExecute maps null to the not-found toast, and maps bytes
 * to Songs_list.writeimage plus the saved toast.
 */
package com.media.lastfm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;
import android.widget.Toast;

import com.media.mp3videoconverter.R;
import com.media.mp3videoconverter.Songs_list;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Run with (artist, album): asks Last.fm's album.getInfo for the album's largest image, downloads
 * it and writes it into the tapped song with Songs_list.writeimage. The API's base URL is the
 * system property "lastfm.url", Last.fm's public API by default.
 */
public class LastFMWebAPITask extends AsyncTask<String, Void, byte[]> {
	private final Context context;
	/**
	 * Used only in the toasts; the album sent in the query comes from params[1], not from this
	 * field.
	 */
	private final String album;

	public LastFMWebAPITask(Context context, String album) {
		this.context = context;
		this.album = album;
	}

	@Override
	protected byte[] doInBackground(String... params) {
		try {
			// Each value is URL-encoded as UTF-8, so spaces become plus signs: artist "The Band"
			// is sent as "artist=The+Band".
			String url = System.getProperty("lastfm.url", "http://ws.audioscrobbler.com/2.0/")
					+ "?method=album.getinfo&api_key=" + URLEncoder.encode(context.getString(R.string.lastfm_api_key), "UTF-8")
					+ "&artist=" + URLEncoder.encode(params[0], "UTF-8")
					+ "&album=" + URLEncoder.encode(params[1], "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser take the charset from the XML declaration.
			parser.setInput(connection.getInputStream(), null);
			// The album's images come from the smallest to the largest: the last one is kept.
			String image = null;
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				// Depth 3 accepts only image tags two levels under the root element, so image tags
				// nested deeper are ignored.
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == 3
						&& "image".equals(parser.getName())) {
					String text = parser.nextText().trim();
					if (!text.isEmpty()) {
						image = text;
					}
				}
			}
			if (image == null) {
				return null;
			}
			InputStream in = new URL(image).openStream();
			byte[] bytes = Songs_list.getBytes(in);
			in.close();
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(byte[] image) {
		if (image == null) {
			Toast.makeText(context, context.getString(R.string.album_art_not_found) + ": " + album,
					Toast.LENGTH_SHORT).show();
		} else {
			Songs_list.writeimage(image);
			Toast.makeText(context, context.getString(R.string.album_art_saved) + ": " + album,
					Toast.LENGTH_SHORT).show();
		}
	}
}

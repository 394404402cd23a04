/*
 * Drives the Extract tab: onCreateView fills the view from the chosen album and video, and onClick
 * either opens Videos or starts an Extractor. The Extractor runs ffmpeg on the video path. On
 * success it scans the new mp3 into MediaStore and rebuilds any attached Songs_list so the song
 * appears there. post and post1 must still index the same video in Videos.albumList from view
 * creation to the click.
 */
package com.media.mp3videoconverter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ffmpeg.mp3extract.Utils;

import java.io.File;
import java.io.InputStream;

/**
 * The Extract tab. With no video chosen (post == -1) its button opens Videos; with one, it shows
 * the video (item post of album post1 in Videos.albumList) and its button extracts the sound with
 * ffmpeg to "<folder>/<name_only>.mp3".
 */
public class Extracted extends Fragment implements View.OnClickListener {
	int post, post1;
	/**
	 * Set only in onCreateView when post is not -1; onClick reads it only on that same branch.
	 */
	VideoAlbumClass vac;

	public Extracted(int post, int post1) {
		this.post = post;
		this.post1 = post1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_extracted, container, false);
		Button button = v.findViewById(R.id.button_extract);
		button.setOnClickListener(this);
		if (post != -1) {
			vac = Videos.albumList.get(post1);
			((TextView) v.findViewById(R.id.textView1)).setText(vac.getVideo_name_list().get(post));
			Bitmap thumb = vac.getVideo_bitmap_list().get(post);
			// A missing thumbnail leaves the image view as the layout made it.
			if (thumb != null) {
				ImageView image = v.findViewById(R.id.imageView1);
				image.setImageBitmap(thumb);
				image.setVisibility(View.VISIBLE);
			}
			button.setText(R.string.extract);
		}
		return v;
	}

	@Override
	public void onClick(View view) {
		if (post == -1) {
			startActivity(new Intent(getActivity(), Videos.class));
		} else {
			// The "changed_loc" setting wins; when it is unset, the folder is "Extract" under
			// external storage.
			String folder = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE)
					.getString("changed_loc", Environment.getExternalStorageDirectory() + "/Extract");
			// Example: a base name "talk" in the default folder gives "<external
			// storage>/Extract/talk.mp3".
			File out = new File(folder, vac.getVideo_name_only_list().get(post) + ".mp3");
			new Extractor(out).execute(vac.getVideopathList().get(post));
		}
	}

	/**
	 * Runs ffmpeg off the UI thread behind a busy dialog; a failed run leaves no file.
	 */
	class Extractor extends AsyncTask<String, Void, Boolean> {
		final File out;
		ProgressDialog dialog;

		Extractor(File out) {
			this.out = out;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(getString(R.string.extracting));
			// Not cancelable, so the user cannot dismiss the dialog while ffmpeg runs.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... video) {
			boolean done = false;
			try {
				// ffmpeg is given only the file path, so the folder is made first; on an existing
				// folder mkdirs does nothing.
				out.getParentFile().mkdirs();
				// -y lets a second extraction of the same video overwrite the earlier mp3.
				Process ffmpeg = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-i", video[0], "-vn",
						"-codec:a", "libmp3lame", "-q:a", "2", out.getPath()).redirectErrorStream(true).start();
				InputStream log = ffmpeg.getInputStream();
				byte[] buffer = new byte[4096];
				// stderr is merged into stdout, and all of it is read to the end so ffmpeg never
				// stalls on a full pipe before waitFor.
				while (log.read(buffer) != -1) {
				}
				// Success needs both exit code 0 and a non-empty file; a file that was never made
				// has length 0.
				done = ffmpeg.waitFor() == 0 && out.length() > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!done) {
				// Removes partial or empty output, so only successful runs leave an mp3 behind.
				out.delete();
			}
			return done;
		}

		@Override
		protected void onPostExecute(Boolean done) {
			dialog.dismiss();
			if (!done) {
				Toast.makeText(getActivity(), R.string.extract_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			Utils.scanMedia(getActivity(), new String[]{out.getPath()}, new String[]{"audio/mpeg"});
			Toast.makeText(getActivity(), getString(R.string.extract_done) + " " + out.getName(),
					Toast.LENGTH_SHORT).show();
			// The songs tab builds its view again, and so lists the new file.
			FragmentManager fm = getFragmentManager();
			for (Fragment fragment : fm.getFragments()) {
				if (fragment instanceof Songs_list) {
					// Detaching and attaching destroys and recreates the fragment's view, so its
					// onCreateView runs again.
					fm.beginTransaction().detach(fragment).attach(fragment).commit();
				}
			}
		}
	}
}

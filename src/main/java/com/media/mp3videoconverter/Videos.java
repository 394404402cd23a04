/*
 * Lists the device's videos grouped into albums by their MediaStore bucket, and opens Videoss for
 * the album the user taps. onCreate sets up the toolbar and ad banner, then starts a DataLoader
 * once read access to external storage is held, either right away or from
 * onRequestPermissionsResult after the user grants it. DataLoader calls addVideosToAlbums off the
 * main thread, then binds a CustomAdapter to the list. The static albumList is shared state: this
 * activity replaces it on every onCreate, and Videoss reads its entries by the index passed in the
 * "pos" extra.
 */
package com.media.mp3videoconverter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ffmpeg.mp3extract.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Videos extends AppCompatActivity implements AdapterView.OnItemClickListener {

	Toolbar toolbar;
	private CustomAdapter videoAdapter;
	ListView lv;
	/**
	 * Replaced by a new empty list on every onCreate. CustomAdapter and Videoss both index
	 * whatever list it holds at that moment, so its order defines the positions sent as "pos".
	 * That order is the order in which buckets first appear in the cursor.
	 */
	public static ArrayList<VideoAlbumClass> albumList;
	/**
	 * Scratch value that addVideosToAlbums overwrites for each row, together with format and
	 * name_only below.
	 */
	Bitmap video_thumbnails;
	String format, name_only;
	/**
	 * Set by getThumbnailPathForLocalFile for the latest video id, or null when that id has no
	 * mini thumbnail row.
	 */
	String thumbnailPath;
	AdView adView;
	/**
	 * Holds the result of cp.checkifpro. When it is true a banner ad is requested; otherwise the
	 * banner view is hidden.
	 */
	boolean show_ad;
	int count;
	Checkpro cp;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilsone.langInit(this);
		setContentView(R.layout.activity_videos);
		toolbar = findViewById(R.id.tool_bar1);
		setSupportActionBar(toolbar);
		// The up arrow this enables is handled in onOptionsItemSelected, which finishes the
		// activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		lv = findViewById(R.id.listView1);
		adView = findViewById(R.id.adView);

		cp = new Checkpro();
		show_ad = cp.checkifpro(Videos.this);

		if (show_ad) {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("BD397E58A8169DB70A1B31DD5DE9C191")
					.addTestDevice("6761C8EE14373D880A99A3A5AF5C4E2F")
					.build();

			adView.loadAd(adRequest);
		} else {
			adView.setVisibility(View.GONE);
		}

		// Created before loading starts so that each DataLoader made below captures this list. The
		// adapter later reads the static field.
		albumList = new ArrayList<VideoAlbumClass>();

		// Above API 22 read access is a runtime permission, so loading waits for the grant.
		// Request code 1 is the code onRequestPermissionsResult checks.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

			int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {

				shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

			} else {

				new DataLoader().execute();

			}
		} else {

			new DataLoader().execute();

		}

		lv.setOnItemClickListener(this);

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {

		// An interrupted request delivers no results
		if (grantResults.length == 0) {
			return;
		}

		// Only request code 1 with a grant starts loading. A denial closes the activity, because
		// the album list would stay empty.
		if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			new DataLoader().execute();

		} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

			finish();

		}
	}

	/**
	 * Reads every video row from MediaStore and adds it to the VideoAlbumClass for its bucket,
	 * creating the album on first sight. Each album keeps seven parallel lists: path, thumbnail,
	 * file name, "size | format", duration, base name and id. They must grow together in the same
	 * order, because Videoss reads them all with one index. Runs on the DataLoader background
	 * thread and fills albums, the albumList of the onCreate that started it. An exception ends
	 * the walk and leaves albums holding the albums built so far.
	 */
	public void addVideosToAlbums(ArrayList<VideoAlbumClass> albums) {

		try {
			String[] projection = {"_id", "_data", "bucket_display_name", "datetaken", "_display_name",
					"title", "_size", "duration"};

			Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			Log.i("URI", videosUri.toString());

			// The empty sort order leaves row order to the provider, and album order follows the
			// order in which buckets first show up in these rows. A null cursor makes getCount
			// throw, and the outer catch then ends the method with albums unchanged.
			Cursor cur = getContentResolver().query(videosUri, projection, null, null, "");
			Log.i("ListingImages", " query count=" + cur.getCount());

			// Declared outside the loop so it carries each row's target album from the lookup to
			// the append step.
			VideoAlbumClass album = null;
			try {
				if (cur.moveToFirst()) {

					ArrayList<String> aList1 = new ArrayList<String>();
					ArrayList<Bitmap> aList2 = new ArrayList<Bitmap>();
					ArrayList<String> aList3 = new ArrayList<String>();
					ArrayList<String> aList4 = new ArrayList<String>();
					ArrayList<String> aList5 = new ArrayList<String>();
					ArrayList<String> aList6 = new ArrayList<String>();
					ArrayList<Integer> aList8 = new ArrayList<Integer>();

					String bucket;
					String com_filename;
					String dur;
					double sizeInKb;
					String sizeAndFormat;
					String size;
					boolean status = false;
					// Column indices are looked up once, before the loop. getColumnIndexOrThrow
					// throws for a missing column, and that ends the walk through the catch below.
					int bucketColumn1 = cur
							.getColumnIndex("bucket_display_name");
					int pathcolumnIndx1 = cur.getColumnIndex("_data");
					int columnid = cur.getColumnIndex("_id");
					int columnname = cur
							.getColumnIndexOrThrow("_display_name");
					int columndur = cur
							.getColumnIndexOrThrow("duration");
					int columnsize = cur
							.getColumnIndexOrThrow("_size");

					do {
						// Reset for each row. It becomes true only when the bucket lookup finds an
						// album that already exists.
						status = false;
						bucket = cur.getString(bucketColumn1);
						int id = cur.getInt(columnid);
						com_filename = cur.getString(columnname);

						// A display name of "-1" sets both format and base name to "Unknown".
						// Otherwise the text after the last dot is the format and the text before
						// the first dot is the base name. For example, "trip.day1.mp4" gives "mp4"
						// and "trip", and a name with no dot gives the whole name for both.
						if (com_filename.equals("-1")) {

							format = "Unknown";
							name_only = "Unknown";

						} else {

							String[] arr = com_filename.split("\\.");
							format = arr[arr.length - 1];
							name_only = arr[0];

						}

						dur = TimeUtils.toFormattedTime(cur.getInt(columndur));

						// Bytes become KB, and each step up divides by 1024. The integer part is
						// kept by cutting the decimal text at the dot. For example, 5,500,000
						// bytes is 5371.09 KB, then 5.245 MB, shown as "5MB". Values up to 1024 KB
						// stay in KB, so 1,048,576 bytes shows as "1024KB".
						sizeInKb = cur.getDouble(columnsize) / 1024;

						size = "";

						if (sizeInKb > 1024) {

							double size_mb = sizeInKb / 1024;

							if (size_mb > 1024) {

								double size_gb = size_mb / 1024;
								String size_mb_dec = String.valueOf(size_gb);
								String[] ary_split = size_mb_dec.split("\\.");
								size += ary_split[0] + "GB";

							} else {

								String size_mb_dec = String.valueOf(size_mb);
								String[] ary_split = size_mb_dec.split("\\.");
								size += ary_split[0] + "MB";
							}

						} else {

							String size_kb_dec = String.valueOf(sizeInKb);
							String[] ary_split = size_kb_dec.split("\\.");
							size += ary_split[0] + "KB";
						}

						// Gives, for example, "5MB | mp4", which Videoss shows after "Size | Type:
						// ".
						sizeAndFormat = size + " | " + format;
						// Sets thumbnailPath for this video id. The bitmap below comes from a
						// separate lookup.
						getThumbnailPathForLocalFile(id);
						String videoPath = cur.getString(pathcolumnIndx1);

						// The MediaStore micro thumbnail is tried first. If there is none, a
						// thumbnail is decoded from the file path. It can still be null, and both
						// adapters then show ic_launcher.
						video_thumbnails = MediaStore.Video.Thumbnails
								.getThumbnail(getContentResolver(), id,
										MediaStore.Video.Thumbnails.MICRO_KIND,
										null);

						if (video_thumbnails == null) {
							video_thumbnails = ThumbnailUtils.createVideoThumbnail(videoPath,
									MediaStore.Video.Thumbnails.MICRO_KIND);
						}

						// Finds the album already started for this bucket, if any.
						for (int index = 0; index < albums.size(); index++) {
							VideoAlbumClass isExist = albums.get(index);
							String tempbuck = isExist.getAlbumName();
							// Buckets are matched by display name with equals, so two folders with
							// the same display name end up in one album.
							if (tempbuck.equals(bucket)) {
								status = true;
								album = albums.get(index);
								break;
							}
						}
						// A new album gets its own fresh set of seven lists, so no two albums
						// share a list. Its cover bitmap is its first video's thumbnail.
						if (status == false) {
							album = new VideoAlbumClass();
							album.setAlbumName(bucket);
							aList1 = new ArrayList<String>();
							aList2 = new ArrayList<Bitmap>();
							aList3 = new ArrayList<String>();
							aList4 = new ArrayList<String>();
							aList5 = new ArrayList<String>();
							aList6 = new ArrayList<String>();
							aList8 = new ArrayList<Integer>();

							aList1.add(videoPath);
							aList2.add(video_thumbnails);
							aList3.add(com_filename);
							aList4.add(sizeAndFormat);
							aList5.add(dur);
							aList6.add(name_only);
							aList8.add(id);

							album.setVideopathList(aList1);
							album.setVideo_bitmap_list(aList2);
							album.setVideo_name_list(aList3);
							album.setVideo_size_list(aList4);
							album.setVideo_dur_list(aList5);
							album.setVideo_name_only_list(aList6);
							album.setVideo_id_list(aList8);

							album.setBitMap(video_thumbnails);

							albums.add(album);

						} else {
							// Each of the seven lists gains exactly one entry per row, so index i
							// is the same video in all of them. The order of the adds among the
							// lists does not matter, but skipping any one would shift the rows
							// Videoss shows.
							ArrayList<String> video_list = album.getVideopathList();
							ArrayList<Bitmap> video_bitmap_list = album
									.getVideo_bitmap_list();
							ArrayList<String> video_name_list = album.getVideo_name_list();
							ArrayList<String> video_size_list = album.getVideo_size_list();
							ArrayList<String> video_dur_list = album
									.getVideo_dur_list();
							ArrayList<String> video_name_only_list = album.getVideo_name_only_list();
							ArrayList<Integer> video_id_list = album.getVideo_id_list();
							video_list.add(videoPath);
							video_id_list.add(id);
							video_bitmap_list.add(video_thumbnails);
							video_name_list.add(com_filename);
							video_size_list.add(sizeAndFormat);
							video_dur_list.add(dur);
							video_name_only_list.add(name_only);
							album.setVideopathList(video_list);
							album.setVideo_bitmap_list(video_bitmap_list);
							album.setVideo_name_list(video_name_list);
							album.setVideo_size_list(video_size_list);
							album.setVideo_dur_list(video_dur_list);
							album.setVideo_name_only_list(video_name_only_list);
							album.setVideo_id_list(video_id_list);

						}
					} while (cur.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even when a row throws, so the cursor is closed on every path after the
				// query succeeds.
				cur.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows one row per album. It reads the static albumList live, so it is created only after
	 * loading has filled that list.
	 */
	public class CustomAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater mInflater;

		public CustomAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return albumList.size();
		}

		@Override
		public Object getItem(int position) {
			return albumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				VideoAlbumClass p_album = albumList.get(position);
				ViewHolder holder;

				// Only a freshly inflated row looks up its views. A recycled row takes them from
				// the ViewHolder in its tag.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.listview, null);

					holder = new ViewHolder();
					holder.imageView = convertView
							.findViewById(R.id.imageView1);
					holder.textView = convertView
							.findViewById(R.id.textView1);
					holder.p_count = convertView
							.findViewById(R.id.textView2);

					convertView.setTag(holder);
				} else {

					holder = (ViewHolder) convertView.getTag();
				}

				String name = p_album.getAlbumName();

				if (name != null || name != "") {

					holder.textView.setText(name);

				}
				// An album with no name is labelled "XYZ".
				if (name == null || name.equals("")) {

					holder.textView.setText("XYZ");

				}

				ArrayList<String> video_list = p_album.getVideopathList();
				// An album is created only together with its first video, so get(0) always finds
				// an entry to use as the cover thumbnail.
				Bitmap bm = p_album.getVideo_bitmap_list().get(0);

				int co = video_list.size();
				String countStr = String.valueOf(co);
				// One video reads "1 video"; three read "3 videos".
				if (co > 1) {

					holder.p_count.setText(countStr + " videos");

				} else {

					holder.p_count.setText(countStr + " video");

				}

				// A null thumbnail shows the layout's ic_launcher, not a recycled row's image.
				if (bm != null) {

					holder.imageView.setImageBitmap(bm);

				} else {
					holder.imageView.setImageResource(R.drawable.ic_launcher);
				}

			} catch (Exception e) {
				// On any failure the row view is returned as it is, possibly not filled in.
				e.printStackTrace();
			}

			return convertView;
		}

	}

	/**
	 * Caches a row's three views in the row's tag, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView p_count;

	}

	/**
	 * Shows a progress dialog that cannot be cancelled while addVideosToAlbums runs in the
	 * background, then dismisses it and binds the album list.
	 */
	private class DataLoader extends AsyncTask<String, Void, String> {
		private ProgressDialog mDialog;
		// Taken when the task is made, so a task left running by an earlier onCreate keeps
		// filling that earlier list.
		private final ArrayList<VideoAlbumClass> albums = albumList;

		@Override
		protected String doInBackground(String... params) {

			try {

				File storage = Environment.getExternalStorageDirectory();
				String storagePath = storage.getAbsolutePath();
				Utils.scanMedia(getApplicationContext(), new String[]{storagePath}, new String[]{"video/*"});
				addVideosToAlbums(albums);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {

			try {
				mDialog = new ProgressDialog(Videos.this);
				String message = Videos.this.getResources().getString(R.string.loading);
				mDialog.setMessage(message);
				mDialog.setCancelable(false);
				mDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				mDialog.cancel();
				// The adapter is created only here, so getView never reads a list that is still
				// being filled.
				videoAdapter = new CustomAdapter(Videos.this);
				lv.setAdapter(videoAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// position is the album's index in albumList, and Videoss looks the album up there.
		Intent i = new Intent(Videos.this, Videoss.class);
		i.putExtra("pos", position);
		startActivity(i);

	}

	/**
	 * Queries the thumbnails table for a MINI_KIND row with this video id, and stores the first
	 * row's DATA path in thumbnailPath, or null when there is no row. Exceptions are not caught
	 * here, so they reach the try block in addVideosToAlbums.
	 */
	public void getThumbnailPathForLocalFile(long fileId) {

		Cursor thumbCursor = null;
		try {

			thumbCursor = getBaseContext().getContentResolver().query(
					Thumbnails.EXTERNAL_CONTENT_URI, null,
					Thumbnails.VIDEO_ID + " = " + fileId + " AND " + Thumbnails.KIND
							+ " = " + Thumbnails.MINI_KIND, null, null);

			if (thumbCursor.moveToFirst()) {

				int thumbColumnIndex = thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
				thumbnailPath = thumbCursor.getString(thumbColumnIndex);

			} else {

				thumbnailPath = null;
			}

		} finally {

			if (thumbCursor != null) {

				thumbCursor.close();

			}
		}

	}
}

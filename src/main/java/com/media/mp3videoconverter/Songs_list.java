/*
 * Lists the .mp3 and .aac files of the folder saved under the "changed_loc" preference and lets
 * the user play, rename, delete, retag or set cover art for each of them. loader() rebuilds the
 * parallel lists song, send_filter and audioList from a directory listing, installs a new shared
 * adapter and starts Thumbloader to fill in cover thumbnails in the background. A tap stores the
 * row's index in position, and the chosen dialog action then works from song.get(position) and the
 * folder, through f1, write_album and the static write_alb_path. Picked cover images come back
 * through onActivityResult, which writes them into the tag with the static writeimage and reloads
 * the list; rename and delete reload it too.
 */
package com.media.mp3videoconverter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ffmpeg.mp3extract.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.media.lastfm.LastFMWebAPITask;
import com.media.util.AudioDetail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.cmc.music.common.ID3WriteException;
import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * Serves as its own row-click listener, rename-button listener and search-query listener, so all
 * three kinds of event share the fields below.
 */
public class Songs_list extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, SearchView.OnQueryTextListener {

	/**
	 * f1 is rebuilt from the tapped row in each dialog action; mp3metadata and the tag editor read
	 * it.
	 */
	File dir, f1;
	/**
	 * Holds the files of the listed rows in list order and is rebuilt by each loader call;
	 * Thumbloader reads cover art from it using the same index as audioList.
	 */
	public static ArrayList<File> send_filter;
 /**
  * Holds the names of the listed .mp3/.aac files; index i matches audioList and send_filter, which
  * is why the dialog actions can use position with it.
  */
 List<String> song;
	/**
	 * Has one entry for every directory entry, listed or not, as does audio_path.
	 */
	List<String> songsize;
	List<String> audio_path;
	File[] filter;

	int position;
	Checkpro cp;
	MediaMetadataRetriever mmr;
	ListView songs_list;
	File folder;
	SharedPreferences shprf;
	/**
	 * mart, myr, mgen, mtit and malb hold the tags from the last mp3metadata call; each is null
	 * when the file lacks that tag.
	 */
	String location1, fol, mart, myr, mgen, mtit, malb;
	/**
	 * Holds the full name of the file being renamed, that name without its last four characters,
	 * and the text after its last dot.
	 */
	String song_file_name, song_file_name1, song_file_ext;
	File write_album;
	EditText et_name2;
	Dialog dialog1;
	Button okrename, cancelrename;
	private LastFMWebAPITask lfmTask;

	View v;

	private ArrayList<AudioDetail> audioList;
	private static final int SELECT_PHOTO = 100;
	/**
	 * Static so that the static writeimage can refresh it; each loader call replaces it.
	 */
	static StableArrayAdapter adapter;

	String tagTitle, tagAlbum, tagArtist, tagYear, tagGenre;
	boolean newClick;

	EditText editsearch;
	String localeLang;

	AdView adView;

	boolean show_ad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {

		Utilsone.langInit(getActivity());

		this.shprf = getActivity().getSharedPreferences("location",
				Context.MODE_PRIVATE);
		// Uses the same key and default as loader, so both resolve the same folder.
		location1 = shprf.getString("changed_loc", Environment
				.getExternalStorageDirectory()+"/Extract");
		
		localeLang = Locale.getDefault().getLanguage();

		File checker = new File(location1);
		// When the folder is missing, nothing is inflated and null is returned; no menu is set up
		// either, because setHasOptionsMenu is only called on the other branch.
		if (!checker.exists())
		{
			Toast.makeText(getActivity(),getResources().getString(R.string.not_extracted), Toast.LENGTH_SHORT).show();
		}
		else
		{

			v = inflater.inflate(R.layout.activity_songs, null);

			// Called only here, after v exists, because onCreateOptionsMenu calls loader, which
			// looks up the list inside v.
			setHasOptionsMenu(true);

			adView = v.findViewById(R.id.adView);

			cp = new Checkpro();
			show_ad = cp.checkifpro(getActivity());

			// The ad loads when checkifpro returns true, and the ad view is hidden otherwise.
			if (show_ad == true) {
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("BD397E58A8169DB70A1B31DD5DE9C191")
						.addTestDevice("6761C8EE14373D880A99A3A5AF5C4E2F")
						.build();
				adView.loadAd(adRequest);
			} else {

				adView.setVisibility(View.GONE);
			}


			
			// Asks the media scanner to index the audio in the folder before it is listed.
			Utils.scanMedia(getActivity(), new String[]{location1}, new String[]{"audio/*"});
			
			
				// From API 23 on, the read permission is checked at run time; if it is not
				// granted, the request (code 1) is made and the list is not loaded here.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
					if (getActivity().checkSelfPermission(
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						getActivity().shouldShowRequestPermissionRationale(
								Manifest.permission.READ_EXTERNAL_STORAGE);
						getActivity().requestPermissions(
								new String[] {
										Manifest.permission.READ_EXTERNAL_STORAGE },
								1);

					} else {
						loader();
						// The listener is attached after loader, because loader is what assigns
						// songs_list.
						songs_list.setOnItemClickListener(this);

					}

				} else {
					loader();
					songs_list.setOnItemClickListener(this);
				}


		}

	
		return v;

	}
	@Override
	public void onResume() {
		super.onResume();
	
	}

	@SuppressWarnings("deprecation")
	public void onItemClick(AdapterView<?> parent1, View v, int position1,
			long id) {

		
		// Kept in a field because the dialog callbacks and onActivityResult read the tapped row
		// later: its index in the whole list, which a search filter leaves whole.
		position = audioList.indexOf(adapter.getItem(position1));
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				getActivity());
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle(getResources().getString(R.string.choose_tab));
			
		
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.select_dialog_item);
			arrayAdapter.add(getResources().getString(R.string.play));
			arrayAdapter.add(getResources().getString(R.string.rename_tab));

			arrayAdapter.add(getResources().getString(R.string.delete_tab));
		// Play, rename and delete are always at indices 0 to 2. Above API 10, edit tags is 3 and
		// get album is 4 only for English, so set album lands on 5 for English and on 4 otherwise;
		// the which checks below depend on this exact order.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			arrayAdapter.add(getResources().getString(R.string.eidt_id3));
			
			if(localeLang.equalsIgnoreCase("en"))
			{
			arrayAdapter.add(getResources().getString(R.string.get_album));
			}
			arrayAdapter.add(getResources().getString(R.string.set_alb));
			
		}
			
				builderSingle.setAdapter(arrayAdapter,
						new DialogInterface.OnClickListener() {
							@SuppressWarnings("deprecation")
							@Override
							public void onClick(DialogInterface dialog,
									final int which) {

								// f1 is rebuilt on every action from folder and the name at
								// position, ready for editId3Tags and mp3metadata.
								fol = folder.getAbsolutePath()
										+ File.separator
										+ song.get(position);

								f1 = new File(fol);

								String[] split_ext = song.get(position).split(
										"\\.");
								// Takes the last dot-separated piece, so "song.live.mp3" gives
								// "mp3"; it is only used in the unsupported-format toasts.
								String split_ext_file_ext = split_ext[split_ext.length - 1];

								if (which == 0) {

									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setDataAndType(
											Uri.fromFile(new File(location1
													+ File.separator
													+ song.get(position))),
											"audio/*");
									startActivity(Intent.createChooser(intent,
											null));
								} else if (which == 1) {

									song_file_name1 = song.get(position);
									// Drops four characters, the length of ".mp3" or ".aac", so
									// "track.mp3" shows as "track".
									song_file_name = song_file_name1
											.substring(
													0,
													song_file_name1.length() - 4);
									String[] song_file = song.get(position)
											.split("\\.");
									song_file_ext = song_file[song_file.length - 1];

									dialog1 = new Dialog(getActivity());
									dialog1.setContentView(R.layout.rename_dialog);
									dialog1.setTitle(getResources().getString(
											R.string.rename));
									et_name2 = dialog1
											.findViewById(R.id.editText_Folder_name1);
									okrename = dialog1
											.findViewById(R.id.button_ok1);
									cancelrename = dialog1
											.findViewById(R.id.button_folder_cancel1);
									et_name2.setText(song_file_name);
									dialog1.show();

									// Both buttons go to onClick below, which reads
									// song_file_name1 and song_file_ext set here.
									okrename.setOnClickListener(Songs_list.this);
									cancelrename.setOnClickListener(Songs_list.this);

								} else if (which == 2) {
									final AlertDialog ad1 = new AlertDialog.Builder(
											getActivity()).create();
									ad1.setTitle(getResources().getString(
											R.string.confirm));
									ad1.setMessage(getResources().getString(
											R.string.delete_message));
									
									ad1.setButton(getResources().getString(
											R.string.ok),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// After the delete, the old adapter is cleared and
													// the list is rebuilt from disk, so the row
													// disappears.
													File delete_file = new File(
															location1
																	+ File.separator
																	+ song.get(position));
													delete_file.delete();
													adapter.clear();
													loader();
												}
											});

									ad1.setButton2(getResources().getString(
											R.string.cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													ad1.dismiss();
												}
											});

									ad1.show();
									// delete

								} else if (which == 3) {
									// Uses contains rather than endsWith, so a name with ".mp3"
									// anywhere in it passes.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
											&& song.get(position).contains(
													".mp3")) {
										editId3Tags();
									} else {

										Toast.makeText(
												getActivity(),
												getResources()
														.getString(
																R.string.format_not_supported_ID3)
														+ " "
														+ split_ext_file_ext
														+ " "
														+ getResources()
																.getString(
																		R.string.format),
												Toast.LENGTH_SHORT).show();

									}

								}
								else if(which ==4 && localeLang.equalsIgnoreCase("en"))
								{
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
											&& song.get(position).contains(
													".mp3")) 
									
									{
								
										write_album = new File(location1
												+ File.separator
												+ song.get(position));
										
										write_alb_path = write_album.toString();
										// mp3metadata reads f1, which names the same file as
										// write_album because folder and location1 come from the
										// same preference at load time.
										mp3metadata();

										tagArtist = mart;
										// Stored in the public static fields as well as passed to
										// the task below.
										artistart = mart;
										albumnameart = malb;


										String[] artistAndAlbum = { artistart, albumnameart };

										// A missing or an empty artist or album ends in the same
										// toast; only when both are present is the lookup started,
										// with the artist first in the array.
										if (artistart == null || albumnameart == null)
										{
											Toast.makeText(getActivity(),getResources().getString(R.string.incom_info), Toast.LENGTH_SHORT).show();

										}

										else if (!artistart.equalsIgnoreCase("") && !albumnameart.equalsIgnoreCase("") )
										{
											Context context = getActivity();
											lfmTask = new LastFMWebAPITask(context, albumnameart);
											
											try {
												lfmTask.execute(artistAndAlbum);

											} catch (Exception e) {
												e.printStackTrace();
											}
											
										}
										else
										{
											Toast.makeText(getActivity(),getResources().getString(R.string.incom_info), Toast.LENGTH_SHORT).show();

										}
										
									}
									else
									{
										Toast.makeText(
												getActivity(),
												getResources()
														.getString(
																R.string.format_not_supported_album)
														+ " "
														+ split_ext_file_ext
														+ " "
														+ getResources()
																.getString(
																		R.string.format),
												Toast.LENGTH_SHORT).show();

									
										
									}
								}
								else if (which == 5 || which == 4) {
									// set album: index 4 when "get album" is not offered
							
									
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
											&& song.get(position).contains(
													".mp3")) 
									
									{
								
										write_album = new File(location1
												+ File.separator
												+ song.get(position));
										// Stored in the static field because writeimage is static
										// and runs later from onActivityResult, once the picker
										// returns.
										write_alb_path = write_album.toString();
										Intent photoPickerIntent = new Intent(
												Intent.ACTION_PICK);
										photoPickerIntent.setType("image/*");
										startActivityForResult(photoPickerIntent,
												SELECT_PHOTO);
			
									}
									else
									{
										Toast.makeText(
												getActivity(),
												getResources()
														.getString(
																R.string.format_not_supported_album)
														+ " "
														+ split_ext_file_ext
														+ " "
														+ getResources()
																.getString(
																		R.string.format),
												Toast.LENGTH_SHORT).show();

									
										
									}
								}
							}
						});
		builderSingle.show();
	}


	public void showAlbum() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok1:
			// An empty field renames nothing, but the dialog still closes and the list still
			// reloads.
			if (et_name2.length() == 0) {
			} else {

				String ettext = et_name2.getText().toString();

				// Without either extension in the text, the old extension is appended: "new" with
				// "mp3" becomes "new.mp3", while "new.mp3" is kept as typed.
				if (!ettext.contains(".mp3") && !ettext.contains(".aac")) {
					ettext = ettext + "." + song_file_ext;

				}

				File from = (new File(location1 + File.separator
						+ song_file_name1));

				File to = new File(location1 + File.separator + ettext);
				// If the rename fails, the file keeps its old name, and the reload below then
				// shows that name.
				from.renameTo(to);

			}
			dialog1.dismiss();
			adapter.clear();
			loader();
			break;

		case R.id.button_folder_cancel1:
			dialog1.dismiss();
			break;
		}
	}

	/**
	 * Fills the dialog from the file's current tags, showing an empty field where a tag is null.
	 * On Done it writes all five fields back through addId3Tags, and write errors become a toast.
	 */
	public void editId3Tags() {
		// Needs f1 to have been set by the item dialog first.
		mp3metadata();
		if (mart != null) {
			tagArtist = mart;
		} else {
			tagArtist = "";
		}

		if (malb != null) {
			tagAlbum = malb;
		} else {
			tagAlbum = "";
		}
		if (mtit != null) {
			tagTitle = mtit;
		} else {
			tagTitle = "";
		}
		if (mgen != null) {
			tagGenre = mgen;
		} else {
			tagGenre = "";
		}

		if (myr != null) {
			tagYear = myr;
		} else {
			tagYear = "";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View id3s = inflater.inflate(R.layout.dialog_edit_id3, null);
		final EditText artistEt = id3s
				.findViewById(R.id.id3_et_artist);
		final EditText titleEt = id3s
				.findViewById(R.id.id3_et_title);
		final EditText albumEt = id3s
				.findViewById(R.id.id3_et_album);
		final EditText genreEt = id3s
				.findViewById(R.id.id3_et_genre);
		final EditText yearEt = id3s.findViewById(R.id.id3_et_year);

		titleEt.setText(tagTitle);
		yearEt.setText(tagYear);
		artistEt.setText(tagArtist);
		albumEt.setText(tagAlbum);
		genreEt.setText(tagGenre);

		builder.setView(id3s)
				.setPositiveButton(getResources().getString(R.string.done_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
						

								tagArtist = artistEt.getText().toString();
								tagAlbum = albumEt.getText().toString();
								tagTitle = titleEt.getText().toString();
								tagGenre = genreEt.getText().toString();
								tagYear = yearEt.getText().toString();
								try {

									addId3Tags(f1, tagArtist, tagAlbum,
											tagTitle, tagGenre, tagYear);
								} catch (ID3WriteException e) {

									e.printStackTrace();
									Toast.makeText(getActivity(), getResources().getString(R.string.tags_not_saved), Toast.LENGTH_SHORT).show();
								} catch (IOException e) {

									e.printStackTrace();
									Toast.makeText(getActivity(), getResources().getString(R.string.tags_not_saved), Toast.LENGTH_SHORT).show();
								}

							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		builder.show();

	}

	@SuppressLint("InlinedApi")
	private void mp3metadata() {
		// Reads the five tags of f1 into mtit, malb, mart, mgen and myr; extractMetadata returns
		// null for absent tags, which callers turn into empty text or a toast.
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		Uri uri = Uri.fromFile(f1);

		mediaMetadataRetriever.setDataSource(getActivity(), uri);
		mtit = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		malb = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		mart = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

		mgen = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		myr = mediaMetadataRetriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
		try {
			mediaMetadataRetriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes a new tag set built from the given values over the file's tags; when MyID3 reads no
	 * metadata set, the file is left untouched.
	 */
	public void addId3Tags(File src, String tagArtist, String tagAlbum,
			String tagTitle, String tagGenre, String tagYear)
			throws IOException, ID3WriteException {

		MusicMetadataSet src_set = new MyID3().read(src);

		if (src_set == null) {
		} else {

			// Starts from an empty MusicMetadata, so only artist, album, title and, when not null,
			// genre and year are given. For the first three, null and empty text both become "".
			MusicMetadata meta = new MusicMetadata("mp3");

			meta.setArtist(tagArtist == null || tagArtist.isEmpty() ? ""
					: tagArtist);
			meta.setAlbum(tagAlbum == null || tagAlbum.isEmpty() ? "" : tagAlbum);
			meta.setSongTitle(tagTitle == null || tagTitle.isEmpty() ? ""
					: tagTitle);
			if (tagGenre != null) {
				meta.setGenre(tagGenre);
			}
			if (tagYear != null) {
				meta.setYear(tagYear);
			}

			new MyID3().update(src, src_set, meta);

		}

	}

	static String write_alb_path;

	/**
	 * Static, so it relies on write_alb_path and the static adapter having been set earlier. It
	 * reads the simplified tags of that file, replaces the picture list with one holding just the
	 * given image, and updates the file. A failed read leaves the file unchanged, and update
	 * errors are only logged.
	 */
	public static void writeimage(byte[] imageData) {
		File src = new File(write_alb_path);

		MusicMetadataSet src_set = null;
		try {
			src_set = new MyID3().read(src);
		} catch (IOException e) {

			e.printStackTrace();
		}
		if (src_set == null) {

		} else {

			IMusicMetadata meta = src_set.getSimplified();

			if (imageData != null) {

				Vector<ImageData> fileList = new Vector<ImageData>();
				ImageData data = new ImageData(imageData, "", "", 1);
				fileList.add(data);
				((MusicMetadata) meta).setPictureList(fileList);
			}
			try {
				new MyID3().update(src, src_set, (MusicMetadata) meta);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ID3WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not the update succeeded.
				adapter.notifyDataSetChanged();

			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only checks for a non-null data intent, not the request code. The picked URI is then
		// opened twice, because getBytes reads the first stream to its end and decodeStream needs
		// a fresh one.
		if (data != null) {
			InputStream iStream = null, iStream1 = null;
			Uri uri = data.getData();

			try {
				iStream = getActivity().getContentResolver()
						.openInputStream(uri);
				byte[] inputData = getBytes(iStream);

				iStream1 = getActivity().getContentResolver()
						.openInputStream(uri);
				final Bitmap build_thum = BitmapFactory
						.decodeStream(iStream1);

				// position is the index the item dialog stored; the new bitmap shows right away,
				// before the tag is written.
				audioList.get(position).setThumb(build_thum);
				adapter.notifyDataSetChanged();

				writeimage(inputData);

			} catch (FileNotFoundException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (iStream != null) {
						iStream.close();
					}
					if (iStream1 != null) {
						iStream1.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The two version checks don't overlap: API 19 and up scans just the edited file,
			// while older versions broadcast a mount of the whole external storage.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				getActivity()
						.sendBroadcast(
								new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.fromFile(write_album)));
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				getActivity().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
								.parse("file://"
										+ Environment
												.getExternalStorageDirectory())));
			}

		}

		// Whatever the result, the list is rebuilt from disk, which also starts a new Thumbloader.
		if (adapter != null) {
			adapter.clear();
		}

		loader();
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and returns all the bytes; an
	 * empty stream gives an empty array. Closing the stream is left to the caller.
	 */
	public static byte[] getBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		return byteBuffer.toByteArray();
	}

	MenuItem searchItem;
	SearchView searchView;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The list is reloaded every time the menu is built, in addition to the load in
		// onCreateView.
		if (menu != null) {
			menu.clear();
		}
		if (adapter != null) {
			adapter.clear();
		}

		loader();

		inflater.inflate(R.menu.album, menu);
		searchItem = menu.findItem(R.id.action_search);
		// A SearchView is created in code with the action bar's themed context and set as the
		// search item's action view, so typed text reaches onQueryTextChange.
		searchView = new SearchView(((AppCompatActivity) getActivity())
				.getSupportActionBar().getThemedContext());

		MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		MenuItemCompat.setActionView(searchItem, searchView);

		searchView.setOnQueryTextListener(this);
		searchView.setIconifiedByDefault(false);

		MenuItemCompat.setOnActionExpandListener(searchItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {

						// Returning true lets the item collapse.
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						// On expand, focuses the field and forces the soft keyboard open.
						searchView.requestFocus();
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
								0);

						return true;
					}
				});

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.prefrence:
			Intent intent2 = new Intent(getActivity(),
					SetPreferenceActivity.class);
			// Uses request code 15; its result also reaches onActivityResult, which reloads the
			// list.
			startActivityForResult(intent2, 15);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public static String artistart, albumnameart;

	/**
	 * Builds every list anew on each call rather than reusing earlier ones, then binds a new
	 * adapter and starts a Thumbloader on the new lists.
	 */
	public void loader() {
		audioList = new ArrayList<AudioDetail>();
		songsize = new ArrayList<String>();
		send_filter = new ArrayList<File>();

		songs_list = v.findViewById(R.id.songslist);

		// Read again here, so a changed folder preference applies on the next load.
		location1 = shprf.getString("changed_loc", Environment
				.getExternalStorageDirectory()+"/Extract");
		folder = new File(location1);
		song = new ArrayList<String>();
		audio_path = new ArrayList<String>();

		filter = folder.listFiles();

		String name, size = "";
		// listFiles returns null when the folder is missing or unreadable; in that case the list
		// shows no rows.
		if (filter != null && filter.length > 0) {

			for (int i = 0; i < filter.length; i++) {
				name = filter[i].getName();

				// whole kilobytes, then scaled to MB / GB with the fraction cut off
				double kilobytes = (filter[i].length() / 1024);
				// For example, 5,500,000 bytes gives 5371 KB, which is over 1024, so 5.24 MB and
				// "5MB"; 800,000 bytes gives 781 KB and "781KB".
				if (kilobytes > 1024) {
					double megabytes = (kilobytes / 1024);
					if (megabytes > 1024) {
						double gigabytes = (megabytes / 1024);
				
						String[] s = String.valueOf(gigabytes).split("\\.");
						size = size + s[0] + "GB";
					} else {
						String[] s = String.valueOf(megabytes).split("\\.");
						size = size + s[0] + "MB";
					}
				} else {
					String[] s = String.valueOf(kilobytes).split("\\.");
					size = size + s[0] + "KB";
				}

				String path = filter[i].getAbsolutePath();
				audio_path.add(path);
				songsize.add(size);
				// Only names containing ".mp3" or ".aac" become rows, and song, send_filter and
				// audioList grow together, so index i refers to the same file in all three.
				if (name.contains(".mp3") || name.contains(".aac")) {
					song.add(name);
					send_filter.add(filter[i]);
					AudioDetail temp = new AudioDetail(name,
							size, null);
					audioList.add(temp);
				}
					// Reset so the next file's text doesn't build on this one.
					size = "";
			

			}
		}

		adapter = new StableArrayAdapter(getActivity(),
				R.layout.simple_list_item_1, audioList);
		songs_list.setAdapter(adapter);
		new Thumbloader().execute();
	}

	/**
	 * Runs off the UI thread, reading each listed file's embedded picture and setting a reduced
	 * bitmap on the matching row, then asks for a refresh after every file.
	 */
	class Thumbloader extends AsyncTask<Void, Void, Void> {
		Bitmap cover;
		// The lists of the load that started this task. A later load replaces the fields while
		// this task may still run.
		final ArrayList<File> files = send_filter;
		final ArrayList<AudioDetail> rows = audioList;

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// files and rows grow together in loader, so i names the same song in both.
			for (int i = 0; i < files.size(); i++) {
				byte[] cover_array;
				try {
					// mmr is a shared field, replaced on each iteration.
					mmr = new MediaMetadataRetriever();
					String path = files.get(i).toString();
					mmr.setDataSource(path);
				} catch (Exception e) {
				}

				cover_array = mmr.getEmbeddedPicture();
				try {
					mmr.release();
				} catch (IOException e) {
				}

				if (cover_array != null) {
					InputStream myInputStream = new ByteArrayInputStream(
							cover_array);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// An inSampleSize of 2 decodes at half width and half height, a quarter of the
					// pixels.
					options.inSampleSize = 2;
					cover = BitmapFactory.decodeStream(myInputStream, null,
							options);
					rows.get(i).setThumb(cover);
				} else {
					cover = null;
				}

				// Called for every file, with or without a cover; onProgressUpdate then refreshes
				// the current static adapter on the UI thread.
				publishProgress();
			}
			return null;
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		// Each change of the text re-filters the current adapter.
		adapter.filter(newText);

		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting does nothing extra; returning false leaves the SearchView's default handling
		// in place.
		return false;
	}
}

/*
 * Sets up each Robolectric test. start installs a MediaStore provider that answers from rows built
 * by video, while ffmpeg and mp3 make real media files. choose walks Videos, Videoss and
 * MainActivity using the intents each one starts. idle flushes the main looper after actions whose
 * results are posted there.
 */
package com.media.mp3videoconverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Test helpers: media made with ffmpeg, a MediaStore answering from a test's rows, the main looper. */
final class Host {
  static File storage(String path) {
    return new File(Environment.getExternalStorageDirectory(), path);
  }

  /** Read permission granted, AsyncTasks run at execute(), and a MediaStore holding these videos. */
  static void start(Object[]... videos) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    // Running each task inline means doInBackground finishes inside execute, while results posted
    // to the main looper still need idle.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Static, because Robolectric creates the Media instance itself; start resets them for each
    // test.
    Media.rows = Arrays.asList(videos);
    Media.cursors = new ArrayList<>();
    Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
  }

  /** A MediaStore row: id, path, bucket, display name, size in bytes, duration in ms. */
  static Object[] video(int id, File file, String bucket, long size, int duration) {
    // The order must match the MatrixCursor columns in Media.query.
    return new Object[] {id, file.getPath(), bucket, file.getName(), size, duration};
  }

  static File ffmpeg(File out, String... input) throws Exception {
    out.getParentFile().mkdirs();
    // -nostdin keeps ffmpeg from reading the test's input, -y overwrites an older file, and
    // -loglevel error shows only errors.
    List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
    command.addAll(Arrays.asList(input));
    // The output path goes last, after the caller's input and options.
    command.add(out.getPath());
    // A failed run fails the test here, before the app ever sees a missing file.
    assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    return out;
  }

  /** A one-second mp3 of a tone. */
  static File mp3(File out) throws Exception {
    return ffmpeg(out, "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "libmp3lame");
  }

  /** Through Videos and Videoss, as a user taps them: MainActivity for one video of one album. */
  static MainActivity choose(int album, int video) {
    Videos videos = Robolectric.buildActivity(Videos.class).setup().get();
    // Lets the Videos screen finish work posted to the main looper before its list is clicked.
    idle();
    shadowOf((ListView) videos.findViewById(R.id.listView1)).performItemClick(album);
    // Each next activity is built from the intent the previous one started, so the extras reach
    // MainActivity.
    Videoss videoss = Robolectric.buildActivity(Videoss.class, shadowOf(videos).getNextStartedActivity()).setup().get();
    shadowOf((ListView) videoss.findViewById(R.id.listView1)).performItemClick(video);
    return Robolectric.buildActivity(MainActivity.class, shadowOf(videoss).getNextStartedActivity()).setup().get();
  }

  static Songs_list songs(MainActivity main) {
    for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof Songs_list) {
        return (Songs_list) fragment;
      }
    }
    // Null when no Songs_list fragment is attached.
    return null;
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static class Media extends ContentProvider {
    static List<Object[]> rows;
    static List<Cursor> cursors;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name", "_display_name", "_size", "duration"});
      // Thumbnail queries get no rows; every other query gets all rows, whatever its projection,
      // selection or sort.
      if (!uri.getPath().contains("thumbnails")) {
        rows.forEach(cursor::addRow);
      }
      cursors.add(cursor);
      return cursor;
    }

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }
}

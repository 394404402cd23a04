/*
 * Robolectric tests of the video screens. MainActivity's extract button opens Videos, which groups
 * the videos given to start into albums. Tapping an album opens Videoss with that album's videos,
 * and tapping a video goes back to MainActivity with that file chosen. Each test seeds the media
 * before it builds any activity, and it calls idle() before reading lists that are loaded in the
 * background. The other tests cover a load that outlives a rebuilt screen, a refused read
 * permission, and Videoss started without an album.
 */
package com.media.mp3videoconverter;

import static com.media.mp3videoconverter.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

  /**
   * Throws ClassCastException if the id is not a TextView and NullPointerException if the row has
   * no such view.
   */
  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void albumsThenTheirVideosThenTheChosenVideoInTheExtractTab() {
    // The arguments are id, path, album, size in bytes and duration in ms, as the asserted texts
    // show. The 3 GiB size is 3,221,225,472, which needs the long literal because it is larger
    // than the biggest int.
    start(video(1, storage("Camera/clip.final.mp4"), "Camera", 5 * 1024 * 1024, 65_000),
        video(2, storage("Movies/film.mp4"), "Movies", 3 * 1024 * 1024 * 1024L, 3_723_000),
        video(3, storage("Camera/short.mp4"), "Camera", 1536, 9_000));

    MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
    launcher.findViewById(R.id.button_extract).performClick();
    Intent toVideos = shadowOf(launcher).getNextStartedActivity();
    Videos videos = Robolectric.buildActivity(Videos.class, toVideos).setup().get();
    idle();
    ListView albums = videos.findViewById(R.id.listView1);
    // Camera holds clips 1 and 3 and Movies holds clip 2; Camera comes first in the adapter.
    assertEquals(2, albums.getAdapter().getCount());
    View camera = albums.getAdapter().getView(0, null, albums);
    assertEquals("Camera", text(camera, R.id.textView1));
    // The count takes the singular for one video and the plural otherwise.
    assertEquals("2 videos", text(camera, R.id.textView2));
    assertEquals("1 video", text(albums.getAdapter().getView(1, null, albums), R.id.textView2));
    // Every cursor opened for the load must be closed once loading is done.
    assertTrue(Host.Media.cursors.stream().allMatch(Cursor::isClosed));

    shadowOf(albums).performItemClick(0);
    Videoss album = Robolectric.buildActivity(Videoss.class, shadowOf(videos).getNextStartedActivity()).setup().get();
    ListView list = album.findViewById(R.id.listView1);
    View first = list.getAdapter().getView(0, null, list);
    // A name with a dot inside is kept whole and is not cut at the first dot.
    assertEquals("clip.final.mp4", text(first, R.id.textView1));
    // Durations are shown as two-digit minutes and seconds: 65,000 ms is 1 minute 5 seconds, shown
    // as 01:05.
    assertEquals("Duration: 01:05", text(first, R.id.textView2));
    assertEquals("Size | Type: 5MB | mp4", text(first, R.id.textView3));
    // 1,536 bytes is 1.5 KB and is rounded down to 1KB.
    assertEquals("Size | Type: 1KB | mp4", text(list.getAdapter().getView(1, null, list), R.id.textView3));

    // Row 1 is short.mp4, the second Camera video, so that is the file sent back.
    shadowOf(list).performItemClick(1);
    Intent toMain = shadowOf(album).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
    MainActivity chosen = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    assertEquals("short.mp4", ((TextView) chosen.findViewById(R.id.textView1)).getText().toString());
  }

  @Test
  public void aLoadStillRunningWhenTheScreenIsRebuiltListsEachVideoOnce() {
    start(video(1, storage("Camera/clip.mp4"), "Camera", 1536, 9_000));
    List<Runnable> pending = new ArrayList<>();
    // AsyncTasks are held in pending instead of running, so the load is still unfinished when
    // recreate() rebuilds the activity.
    ShadowPausedAsyncTask.overrideExecutor(pending::add);
    ActivityController<Videos> videos = Robolectric.buildActivity(Videos.class).setup().recreate();
    // The held tasks run only after the rebuild, yet the album must still count its one video
    // once, not twice.
    pending.forEach(Runnable::run);
    idle();
    ListView albums = videos.get().findViewById(R.id.listView1);
    assertEquals("1 video", text(albums.getAdapter().getView(0, null, albums), R.id.textView2));
  }

  @Test
  public void refusedReadPermissionClosesVideos() {
    Videos videos = Robolectric.buildActivity(Videos.class).setup().get();
    // A denied READ_EXTERNAL_STORAGE result for request code 1 must close the screen.
    videos.onRequestPermissionsResult(1, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_DENIED});
    assertTrue(videos.isFinishing());
  }

  @Test
  public void videossWithoutAnAlbumCloses() {
    // The intent carries no extras, so no album is given.
    assertTrue(Robolectric.buildActivity(Videoss.class).setup().get().isFinishing());
  }
}

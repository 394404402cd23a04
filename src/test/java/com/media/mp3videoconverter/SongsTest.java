/*
 * Robolectric tests of the songs tab, which take their setup and helpers from SongsTab and Host.
 * Each test reads the listed names through rows(), drives one row's menu through act or rename,
 * and then checks both the folder on disk and the list. From the way the tests use it, act's
 * second argument picks the menu entry: 0 plays and 2 deletes. The folder is expected to hold
 * exactly three audio files at the start.
 */
package com.media.mp3videoconverter;

import static com.media.mp3videoconverter.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import com.media.util.AudioDetail;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongsTest extends SongsTab {

  @Test
  public void listsTheMp3AndAacFilesWithTheirSizes() {
    List<String> names = rows();
    // The order of rows() is not relied on, so the names are sorted first; sort(null) uses natural
    // String order, in which Alpha.mp3 comes before beta song.mp3.
    names.sort(null);
    assertEquals(List.of("Alpha.mp3", "beta song.mp3", "gamma.aac"), names);
    ListView list = songs.getView().findViewById(R.id.songslist);
    AudioDetail row = (AudioDetail) list.getAdapter().getItem(0);
    // The size is the length in whole kilobytes, rounded down, so a 2,500-byte file shows as 2KB;
    // this holds whichever file is row 0.
    assertEquals(new File(folder, row.getName()).length() / 1024 + "KB", row.getSize());
  }

  @Test
  public void playOffersAChooserForTheFileAsAudio() {
    String name = rows().get(0);
    act(0, 0);
    // The started activity is a chooser, and the real view intent is inside it as EXTRA_INTENT.
    Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("audio/*", view.getType());
    assertEquals(Uri.fromFile(new File(folder, name)), view.getData());
  }

  @Test
  public void renameKeepsTheExtensionAndAnEmptyNameRenamesNothing() {
    String name = rows().get(0);
    String ext = name.substring(name.lastIndexOf('.'));
    // An empty new name must leave the file where it is.
    rename(0, "");
    assertTrue(new File(folder, name).exists());
    // The row is looked up again by name, so this check does not depend on the list order.
    rename(row(name), "renamed");
    assertFalse(new File(folder, name).exists());
    // Only the base name is given, and the old extension, such as .mp3, is added to it.
    assertTrue(new File(folder, "renamed" + ext).exists());
    assertTrue(rows().contains("renamed" + ext));
  }

  @Test
  public void deleteAfterOkRemovesTheFileFromDiskAndList() {
    String name = rows().get(0);
    act(0, 2);
    // Cancelling with the negative button must keep the file.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    assertTrue(new File(folder, name).exists());
    act(0, 2);
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(new File(folder, name).exists());
    assertFalse(rows().contains(name));
  }

  @Test
  public void searchFiltersByNameAndATapActsOnTheFilteredRowsFile() {
    List<String> all = rows();
    String last = all.get(all.size() - 1);
    // Four leading characters in uppercase must still match, so the filter ignores case and leaves
    // only that row.
    songs.searchView.setQuery(last.substring(0, 4).toUpperCase(), false);
    assertEquals(List.of(last), rows());
    // Index 0 is now the filtered row, so this renames the last file and not the first row of the
    // full list.
    rename(0, "found.aac");
    assertTrue(new File(folder, "found.aac").exists());
    assertFalse(new File(folder, last).exists());
    songs.searchView.setQuery("", false);
    // Clearing the query brings back all three rows, the renamed one included.
    assertEquals(3, rows().size());
  }

  @Test
  public void aMissingFolderGivesTheNotExtractedToast() {
    // File.delete removes only an empty folder, so the files go first.
    for (File file : folder.listFiles()) {
      file.delete();
    }
    folder.delete();
    Robolectric.buildActivity(MainActivity.class).setup();
    assertEquals("No songs have been extracted yet", ShadowToast.getTextOfLatestToast());
  }
}

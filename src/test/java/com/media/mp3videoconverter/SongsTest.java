package com.media.mp3videoconverter;

import static com.media.mp3videoconverter.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import com.media.util.AudioDetail;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
  final File folder = storage("Extract");
  MainActivity main;
  Songs_list songs;

  @Before
  public void songsTab() throws Exception {
    mp3(new File(folder, "Alpha.mp3"));
    mp3(new File(folder, "beta song.mp3"));
    ffmpeg(new File(folder, "gamma.aac"), "-f", "lavfi", "-i", "sine=duration=1", "-c:a", "aac");
    new File(folder, "notes.txt").createNewFile();
    start();
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
    idle();
    songs = songs(main);
  }

  List<String> rows() {
    List<String> names = new ArrayList<>();
    ListView list = songs.getView().findViewById(R.id.songslist);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      names.add(((AudioDetail) list.getAdapter().getItem(i)).getName());
    }
    return names;
  }

  /** Taps a row, then an item of its action list. */
  void act(int row, int item) {
    shadowOf((ListView) songs.getView().findViewById(R.id.songslist)).performItemClick(row);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    idle();
  }

  void rename(int row, String name) {
    act(row, 1);
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.editText_Folder_name1)).setText(name);
    dialog.findViewById(R.id.button_ok1).performClick();
    idle();
  }

  @Test
  public void listsTheMp3AndAacFilesWithTheirSizes() {
    List<String> names = rows();
    names.sort(null);
    assertEquals(List.of("Alpha.mp3", "beta song.mp3", "gamma.aac"), names);
    ListView list = songs.getView().findViewById(R.id.songslist);
    AudioDetail row = (AudioDetail) list.getAdapter().getItem(0);
    assertEquals(new File(folder, row.getName()).length() / 1024 + "KB", row.getSize());
  }

  @Test
  public void playOffersAChooserForTheFileAsAudio() {
    String name = rows().get(0);
    act(0, 0);
    Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("audio/*", view.getType());
    assertEquals(Uri.fromFile(new File(folder, name)), view.getData());
  }

  @Test
  public void renameKeepsTheExtensionAndAnEmptyNameRenamesNothing() {
    String name = rows().get(0);
    String ext = name.substring(name.lastIndexOf('.'));
    rename(0, "");
    assertTrue(new File(folder, name).exists());
    rename(rows().indexOf(name), "renamed");
    assertFalse(new File(folder, name).exists());
    assertTrue(new File(folder, "renamed" + ext).exists());
    assertTrue(rows().contains("renamed" + ext));
  }

  @Test
  public void deleteAfterOkRemovesTheFileFromDiskAndList() {
    String name = rows().get(0);
    act(0, 2);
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
    songs.searchView.setQuery(last.substring(0, 4).toUpperCase(), false);
    assertEquals(List.of(last), rows());
    rename(0, "found.aac");
    assertTrue(new File(folder, "found.aac").exists());
    assertFalse(new File(folder, last).exists());
    songs.searchView.setQuery("", false);
    assertEquals(3, rows().size());
  }

  @Test
  public void aMissingFolderGivesTheNotExtractedToast() {
    for (File file : folder.listFiles()) {
      file.delete();
    }
    folder.delete();
    Robolectric.buildActivity(MainActivity.class).setup();
    assertEquals("No songs have been extracted yet", ShadowToast.getTextOfLatestToast());
  }
}

/*
 * Base for the songs-tab tests. Each test starts with fresh files, a MediaStore with no videos,
 * and MainActivity on tab 1. Tests use row and act to drive row actions through the list dialogs.
 */
package com.media.mp3videoconverter;

import static com.media.mp3videoconverter.Host.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import com.media.util.AudioDetail;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The songs tab of the launcher, on two mp3 files, an aac file and a text file in the extract folder. */
abstract class SongsTab {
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
    // After switching to tab 1, the songs tab, idle lets it finish loading its list.
    idle();
    songs = songs(main);
  }

  /**
   * Names come from the list's adapter, in display order.
   */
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
    // Item indexes used by the tests: 1 rename, 3 tags, 4 get album, 5 set album.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    idle();
  }

  void rename(int row, String name) {
    // Action 1 opens the rename dialog, which has a name field and an OK button.
    act(row, 1);
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.editText_Folder_name1)).setText(name);
    dialog.findViewById(R.id.button_ok1).performClick();
    idle();
  }

  int row(String name) {
    // Returns -1 when no row has that name.
    return rows().indexOf(name);
  }
}

/*
 * Tests the tag actions of the songs tab on real mp3 files. The tag dialog shows the metadata
 * retriever's values and writes its fields into the ID3v2 tag. A picked picture becomes the album
 * image, and a non-mp3 file is refused with a toast.
 */
package com.media.mp3videoconverter;

import static com.media.mp3videoconverter.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class Id3Test extends SongsTab {

  /**
   * Reads the tag back from disk with mp3agic, so the asserts see what the app wrote.
   */
  ID3v2 tags(String name) throws Exception {
    return new Mp3File(new File(folder, name)).getId3v2Tag();
  }

  /**
   * values are given in field order (artist, album, title, genre, year), and all five are needed.
   */
  void editTags(String name, String... values) {
    // Action item 3 opens the tag dialog.
    act(row(name), 3);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    int[] fields = {R.id.id3_et_artist, R.id.id3_et_album, R.id.id3_et_title, R.id.id3_et_genre, R.id.id3_et_year};
    for (int i = 0; i < fields.length; i++) {
      ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
    }
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  @Test
  public void theDialogShowsTheTagsAndDoneWritesThemIntoTheMp3() throws Exception {
    // The shadow retriever answers "Old Artist" only for this file's Uri, so the assert shows the
    // dialog reads the artist through MediaMetadataRetriever.
    ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
        Uri.fromFile(new File(folder, "Alpha.mp3"))), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Old Artist");
    act(row("Alpha.mp3"), 3);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Old Artist", ((EditText) dialog.findViewById(R.id.id3_et_artist)).getText().toString());
    // No title was registered, so the field starts empty.
    assertEquals("", ((EditText) dialog.findViewById(R.id.id3_et_title)).getText().toString());
    dialog.dismiss();

    editTags("Alpha.mp3", "The Band", "First Light", "Opening", "Jazz", "1999");
    ID3v2 tags = tags("Alpha.mp3");
    assertEquals("The Band", tags.getArtist());
    assertEquals("First Light", tags.getAlbum());
    assertEquals("Opening", tags.getTitle());
    assertEquals("Jazz", tags.getGenreDescription());
    assertEquals("1999", tags.getYear());
  }

  @Test
  public void aPickedImageBecomesTheMp3sPictureAndTheTagsStay() throws Exception {
    // Tags are written first so the test can check that setting the picture keeps them.
    editTags("beta song.mp3", "The Band", "First Light", "Opening", "Jazz", "1999");
    File cover = ffmpeg(storage("Pictures/cover.png"), "-f", "lavfi", "-i", "color=red:size=8x8", "-frames:v", "1");
    Uri picked = Uri.parse("content://media/external/images/media/7");
    // Opening the picked content Uri through the app's ContentResolver now yields the png file's
    // bytes.
    shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> {
      try {
        return new FileInputStream(cover);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });

    // Action item 5 starts the image picker.
    act(row("beta song.mp3"), 5);
    Intent pick = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // Returns the picked Uri with RESULT_OK, as a picker would.
    shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    idle();
    ID3v2 tags = tags("beta song.mp3");
    // The image is stored byte for byte, together with its mime type.
    assertArrayEquals(Files.readAllBytes(cover.toPath()), tags.getAlbumImage());
    assertEquals("image/png", tags.getAlbumImageMimeType());
    assertEquals("The Band", tags.getArtist());
  }

  @Test
  public void aNonMp3GetsTheFormatNotSupportedToast() {
    // Item 3 on the aac row gives the refusal toast instead of a dialog.
    act(row("gamma.aac"), 3);
    assertEquals("ID3 tags are not supported for the aac format", ShadowToast.getTextOfLatestToast());
  }
}

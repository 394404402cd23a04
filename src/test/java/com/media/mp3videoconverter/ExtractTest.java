/*
 * Runs a real ffmpeg extraction end to end. A video listed in the test MediaStore is picked
 * through the screens and extracted, then checked in the file system, in the toast and in the
 * songs tab.
 */
package com.media.mp3videoconverter;

import static com.media.mp3videoconverter.Host.*;
import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;
import com.media.util.AudioDetail;
import com.mpatric.mp3agic.Mp3File;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtractTest {

  @Test
  public void extractsTheChosenVideosSoundAndTheSongsTabListsIt() throws Exception {
    // lavfi sources make a 2-second clip with a test picture and a sine tone, so there is sound to
    // extract.
    File clip = ffmpeg(storage("Movies/talk.show.mp4"), "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10",
        "-f", "lavfi", "-i", "sine", "-t", "2", "-pix_fmt", "yuv420p");
    start(video(1, clip, "Movies", clip.length(), 2000));
    MainActivity main = choose(0, 0);

    main.findViewById(R.id.button_extract).performClick();
    idle();
    // The test expects "talk.show.mp4" to give "talk.mp3", not "talk.show.mp3".
    File mp3 = storage("Extract/talk.mp3");
    // Checks for a decodable mp3 of about the clip's length, allowing some slack under 2000 ms.
    assertTrue(new Mp3File(mp3).getLengthInMilliseconds() > 1500);
    assertEquals("Saved as talk.mp3", ShadowToast.getTextOfLatestToast());
    ListAdapter list = ((ListView) songs(main).getView().findViewById(R.id.songslist)).getAdapter();
    assertEquals(1, list.getCount());
    assertEquals("talk.mp3", ((AudioDetail) list.getItem(0)).getName());
  }

  @Test
  public void aFileThatIsNoVideoGivesTheFailureToastAndNoMp3() throws Exception {
    File notes = storage("Movies/notes.mp4");
    notes.getParentFile().mkdirs();
    // Text under a video name, so ffmpeg fails and the Extractor has to delete its output.
    Files.write(notes.toPath(), "no video here".getBytes());
    start(video(1, notes, "Movies", notes.length(), 0));

    choose(0, 0).findViewById(R.id.button_extract).performClick();
    idle();
    assertEquals("Could not extract the sound of this file", ShadowToast.getTextOfLatestToast());
    assertFalse(storage("Extract/notes.mp3").exists());
  }
}

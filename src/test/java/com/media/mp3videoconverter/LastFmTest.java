/*
 * Tests the get-album action against LastFmStandIn. A matching artist and album save the cover
 * into the mp3, and an unknown album writes nothing. Missing tags give their own toast.
 */
package com.media.mp3videoconverter;

import static com.media.mp3videoconverter.Host.*;
import static org.junit.Assert.*;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import com.mpatric.mp3agic.Mp3File;
import java.io.File;
import java.nio.file.Files;
import lastfm.LastFmStandIn;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LastFmTest extends SongsTab {
  LastFmStandIn lastFm;

  /** Starts the stand-in with one cover, gives the song these tags and taps "get album" on it. */
  byte[] getAlbum(String artist, String album) throws Exception {
    // The file name pairs the artist "The Band" with the album "First Light", the pair the tests
    // treat as known.
    File cover = ffmpeg(storage("covers/The Band - First Light.jpg"), "-f", "lavfi", "-i", "color=blue:size=8x8", "-frames:v", "1");
    lastFm = new LastFmStandIn(cover.getParentFile(), 0);
    // LastFMWebAPITask reads this property for its base URL, so its requests go to lastFm's url().
    System.setProperty("lastfm.url", lastFm.url());
    DataSource song = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(folder, "Alpha.mp3")));
    // With a null artist nothing is registered, so the retriever gives the song neither artist nor
    // album.
    if (artist != null) {
      ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
      ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
    }
    // Action item 4 is get album; idle then delivers the task's result.
    act(row("Alpha.mp3"), 4);
    idle();
    return Files.readAllBytes(cover.toPath());
  }

  @After
  public void stop() {
    // Every test calls getAlbum, so lastFm is set here; clearing the property returns later tests
    // to the default base URL.
    lastFm.stop();
    System.clearProperty("lastfm.url");
  }

  @Test
  public void aKnownAlbumsCoverBecomesTheMp3sPicture() throws Exception {
    // These differ in case from the cover's name, yet the cover is found, so case does not matter
    // to the lookup; the toast shows the album as passed.
    byte[] cover = getAlbum("the band", "FIRST LIGHT");
    assertArrayEquals(cover, new Mp3File(new File(folder, "Alpha.mp3")).getId3v2Tag().getAlbumImage());
    assertEquals("Album art saved: FIRST LIGHT", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void anUnknownAlbumWritesNothing() throws Exception {
    getAlbum("The Band", "Last Light");
    assertNull(new Mp3File(new File(folder, "Alpha.mp3")).getId3v2Tag().getAlbumImage());
    assertEquals("No album art found: Last Light", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void missingTagsGiveTheIncompleteInfoToast() throws Exception {
    getAlbum(null, null);
    assertEquals("Incomplete info: the song needs an artist and an album", ShadowToast.getTextOfLatestToast());
  }
}

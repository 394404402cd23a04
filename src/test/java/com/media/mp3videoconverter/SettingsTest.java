/*
 * Tests the settings screen opened from the songs tab. A new extract folder takes effect when the
 * screen returns, and a non-English language changes the song actions.
 */
package com.media.mp3videoconverter;

import static com.media.mp3videoconverter.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.support.v4.view.ViewPager;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SongsTab {
  Intent open;

  /** Opens the settings from the songs tab's menu. */
  SetPreferenceActivity settings() {
    shadowOf(main).clickMenuItem(R.id.prefrence);
    // The intent is kept so a result can later be sent back to main for it.
    open = shadowOf(main).getNextStartedActivity();
    return Robolectric.buildActivity(SetPreferenceActivity.class, open).setup().get();
  }

  @Test
  public void aFolderSetInTheSettingsIsTheOneTheSongsListShowsOnReturn() throws Exception {
    mp3(storage("Music/other.mp3"));
    ((EditTextPreference) settings().findPreference("changed_loc")).setText(storage("Music").getPath());
    // A canceled result, as from the back key, is enough for the songs tab to read the new folder.
    shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
    idle();
    assertEquals(List.of("other.mp3"), rows());
  }

  @Test
  public void aLanguageOtherThanEnglishDropsGetAlbumAndSetAlbumStillOpensThePicker() {
    ((ListPreference) settings().findPreference("language")).setValue("fr");
    try {
      // A fresh MainActivity is needed, because langInit runs only in onCreate.
      main = Robolectric.buildActivity(MainActivity.class).setup().get();
      assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
      ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
      idle();
      songs = songs(main);
      // In French, item 4 opens the image picker instead of the Last.fm lookup.
      act(row("Alpha.mp3"), 4);
      assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
    } finally {
      // Locale.setDefault is process-wide, so the test restores it even when an assert fails.
      Locale.setDefault(Locale.US);
    }
  }
}

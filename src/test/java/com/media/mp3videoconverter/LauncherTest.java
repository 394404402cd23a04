/*
 * Tests the launcher screen opened without extras: both tab titles appear, and the songs tab's ad
 * banner follows the "pro" flag that Checkpro reads.
 */
package com.media.mp3videoconverter;

import static com.media.mp3videoconverter.Host.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

  static View banner(MainActivity main) {
    // The banner lives in the songs tab's view under R.id.adView.
    return songs(main).getView().findViewById(R.id.adView);
  }

  @Test
  public void opensWithItsTwoTabsAndTheBannerForAUserWithoutPro() {
    // The default extract folder exists before the songs tab reads it.
    storage("Extract").mkdirs();
    start();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The tab strip is the pager's first child, and each of its children is a title text view.
    PagerTabStrip strip = (PagerTabStrip) ((ViewPager) main.findViewById(R.id.pager)).getChildAt(0);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < strip.getChildCount(); i++) {
      titles.add(((TextView) strip.getChildAt(i)).getText().toString());
    }
    assertTrue(titles.containsAll(List.of("Extract", "Extracted Songs")));
    assertEquals(View.VISIBLE, banner(main).getVisibility());
    assertEquals("Ad", ((TextView) banner(main)).getText().toString());
  }

  @Test
  public void theBannerIsGoneForAUserWithPro() {
    storage("Extract").mkdirs();
    start();
    // commit writes synchronously, and the flag is set before the activity is built, so its first
    // check already sees pro.
    RuntimeEnvironment.getApplication().getSharedPreferences("purchase", Context.MODE_PRIVATE).edit()
        .putBoolean("pro", true).commit();
    assertEquals(View.GONE, banner(Robolectric.buildActivity(MainActivity.class).setup().get()).getVisibility());
  }
}

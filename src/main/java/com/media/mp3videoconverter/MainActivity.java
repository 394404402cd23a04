/*
 * Builds the two-tab pager and passes the video choice from its intent on to the adapter.
 */
package com.media.mp3videoconverter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * The launcher: two tabs, Extract and the extracted songs. Videoss opens it with "position" (the
 * video in its album) and "pos1" (the album in Videos.albumList); both are -1 when absent.
 */
public class MainActivity extends AppCompatActivity {
	Toolbar toolbar;
	ViewPager pager;
	ViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language must be applied before setContentView, or the layout and tab titles inflate
		// in the device's language.
		Utilsone.langInit(this);
		setContentView(R.layout.activity_main);
		toolbar = findViewById(R.id.tool_bar1);
		setSupportActionBar(toolbar);

		CharSequence[] titles = {getString(R.string.tab_extract), getString(R.string.tab_songs)};
		// Launched without these extras, as from the launcher, both are -1 and the Extract tab
		// offers to pick a video.
		int post = getIntent().getIntExtra("position", -1);
		int post1 = getIntent().getIntExtra("pos1", -1);
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, 2, post, post1);
		pager = findViewById(R.id.pager);
		pager.setAdapter(adapter);
	}
}

/*
 * Supplies the pager's tabs: position 0 is an Extracted fragment given post and post1, and every
 * other position is a Songs_list. Titles must hold at least NumbOfTabs entries, since getPageTitle
 * indexes it directly.
 */
package com.media.mp3videoconverter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	CharSequence Titles[];
	int NumbOfTabs;
	int post, post1;

	public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, int post, int post1) {
		super(fm);

		this.Titles = mTitles;
		this.NumbOfTabs = mNumbOfTabs;
		this.post = post;
		this.post1 = post1;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment;

		// Each call builds a new fragment; FragmentStatePagerAdapter calls this whenever it needs
		// a page.
		if (position == 0) {

			fragment = new Extracted(post, post1);

		} else {

			fragment = new Songs_list();
		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return Titles[position];
	}

	@Override
	public int getCount() {
		return NumbOfTabs;
	}
}

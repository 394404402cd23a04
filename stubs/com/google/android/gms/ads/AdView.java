// Stand-in for the Google Mobile Ads AdView: loadAd shows a plain banner placeholder and loads
// nothing from anywhere.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The real AdView is a ViewGroup, but this one is a TextView.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
		setBackgroundColor(Color.rgb(255, 213, 79));
		setTextColor(Color.BLACK);
		setVisibility(VISIBLE);
	}
}

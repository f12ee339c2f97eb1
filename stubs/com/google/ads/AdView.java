package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view (see Ad). Layouts inflate it; loadAd fetches nothing
 * and only shows a plain "Ad" placeholder in the banner's place.
 */
public class AdView extends FrameLayout implements Ad {

	/**
	 * The layout's ad unit and size attributes are ignored here, while the real banner reads them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		removeAllViews();
		TextView banner = new TextView(getContext());
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}

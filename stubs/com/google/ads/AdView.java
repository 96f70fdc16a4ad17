/*
 * Stand-in for the AdMob SDK's banner view (com.google.ads.AdView): an ad service is not rebuilt
 * here, so it is an empty view that loads nothing and lets the screens run.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	/**
	 * A banner that loads nothing takes no room; a plain View would take all the height left over
	 * and squeeze the lists and charts laid out with layout_weight to nothing.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}

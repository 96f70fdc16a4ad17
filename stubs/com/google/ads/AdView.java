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

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}

/*
 * Drives one GoogleAdView. init stores the view and which edge it sits on, hides it and starts ads
 * for a randomly picked keyword. show reveals the view, and disappear hides it again and restarts
 * ads with a fresh keyword. show and disappear do nothing until init has received a non-null view.
 */
package com.elvavel.periodtracker.googlead;

import android.view.View;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.util.Random;

public class AdManager {
	public static final String COMPANY_NAME = "examplestudio";
	public static final String APP_NAME = "Period Tracker";
	public static final String CHANNEL_ID = "YOUR_CHANNEL_ID";
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	public static final String[] KEYWORDS = {"android application", "health", "fitness", "sex", "girl", "medicine", "fashion", "style", "life style", "date"};
	/**
	 * Static, so every AdManager instance draws keywords from this one generator.
	 */
	private static Random _randomSrc = new Random();
	private GoogleAdView mAdView = null;
	/**
	 * True for a view at the bottom edge, so ads expand upward (TOP); false gives BOTTOM.
	 */
	private boolean mBottom;
	
	/**
	 * Returns false and changes nothing when adView is null.
	 */
	public boolean init(GoogleAdView adView, boolean bottom) {
		boolean ret = false;
		if(adView != null) {
			mAdView = adView;
			mBottom = bottom;
			// Ads load while hidden; only show() makes them visible.
			mAdView.setVisibility(View.INVISIBLE);
			
			// nextInt(10) yields 0 to 9; for example, 1 selects "health".
			String keyword = KEYWORDS[_randomSrc.nextInt(KEYWORDS.length)];
			AdSenseSpec adSenseSpec = (new AdSenseSpec(CLIENT_ID))
				    .setCompanyName(COMPANY_NAME).setAppName(APP_NAME)
				    .setKeywords(keyword)
				    .setAdType(AdSenseSpec.AdType.TEXT_IMAGE)
				    .setChannel(CHANNEL_ID)
				    .setExpandDirection(mBottom?AdSenseSpec.ExpandDirection.TOP:AdSenseSpec.ExpandDirection.BOTTOM);
			if(adSenseSpec != null) {
				// Enable this for testing Ad Sense Account Ads
				adSenseSpec.setAdTestEnabled(false);
				// 180 seconds, so ads refresh every three minutes.
				mAdView.setAutoRefreshSeconds(180);
				mAdView.showAds(adSenseSpec);
				ret = true;
			}
		}
		return ret;
	}
	
	public void show() {
		if(mAdView != null) mAdView.setVisibility(View.VISIBLE);
	}
	
	public void disappear() {
		if(mAdView != null) {
			mAdView.setVisibility(View.INVISIBLE);
			
			// Draws are independent, so the new keyword may repeat the previous one.
			String keyword = KEYWORDS[_randomSrc.nextInt(KEYWORDS.length)];
			AdSenseSpec adSenseSpec = (new AdSenseSpec(CLIENT_ID))
				    .setCompanyName(COMPANY_NAME).setAppName(APP_NAME)
				    .setKeywords(keyword)
				    .setAdType(AdSenseSpec.AdType.TEXT_IMAGE)
				    .setChannel(CHANNEL_ID)
				    .setExpandDirection(mBottom?AdSenseSpec.ExpandDirection.TOP:AdSenseSpec.ExpandDirection.BOTTOM);
			if(adSenseSpec != null) {
				adSenseSpec.setAdTestEnabled(false);
				mAdView.setAutoRefreshSeconds(180);
				mAdView.showAds(adSenseSpec);
			}
		}
	}
}

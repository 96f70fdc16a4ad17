/*
 * Base activity that applies a stored language choice and theme, sets up the ad banner and header
 * bar, and restarts itself when the language setting changes. onCreate reads the "language"
 * integer from the "tracker" preferences and, if one is set, overrides the resource locale before
 * subclasses inflate layouts. onResume compares the stored value with the one this instance
 * started with and calls switchLanguage on a mismatch, then repaints the bar from "theme_id".
 * Subclasses call initBar and initView after setContentView, since both look views up by id.
 */
package com.elvavel.periodtracker.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.utils.PreferencesHelper;

import java.util.Locale;

public abstract class CommonActivity extends Activity {
	protected static boolean isRestore = false;
	protected Resources mRe;
	protected int mLocale;
	protected String mCountry;
	protected boolean isSwitchLanguage = false;
	public boolean isSucc = false;
	public PreferencesHelper mHelper;
	protected AdView adView;
	protected Bar mBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before content is set, so this runs ahead of
		// super.onCreate and any subclass setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		mHelper = new PreferencesHelper(this
				.getSharedPreferences("tracker", Context.MODE_PRIVATE));
		// A value of -1 means no language was chosen, and the device locale is then left as it is.
		mLocale = mHelper.getInt("language", -1);
		mRe = getResources();
		Configuration config = mRe.getConfiguration();
		// The country is read before the override below, so it reflects the device setting.
		mCountry = config.locale.getCountry();
		if (mLocale != -1) {
			Locale local = getLocaleFromPreference();
			config.locale = local;
			mRe.updateConfiguration(config, null);
		}
	}
	
	protected void initAd() {
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad);
		AdRequest request = new AdRequest();
		layout.addView(adView);
		adView.loadAd(request);
	}
	
	protected void initView() {
		initAd();
	}
	
	/**
	 * A leftresid of 0 keeps the bar's default left image. A rightresid of -1 hides the right
	 * button, 0 keeps its default, and any other value becomes its background. The current layout
	 * must contain a Bar with id bar.
	 */
	protected void initBar(final OnBarClickListener listener, int leftresid, int rightresid) {
		mBar = (Bar) findViewById(R.id.bar);
		
		if (leftresid != 0) {
			mBar.setLeftBg(leftresid);
		}
		if (rightresid == -1) {
			mBar.hideRight();
		} else if (rightresid != 0) {
			mBar.setRightBg(rightresid);
		}
		
		mBar.setOnBarClickListener(new OnBarClickListener() {

			@Override
			public void onClickLeft() {
				if (listener != null) {
					listener.onClickLeft();
				}
				// The left button always closes this activity after the caller's callback, so a
				// null listener still gives a working back button.
				finish();
			}

			@Override
			public void onClickRight() {
				if (listener != null) {
					listener.onClickRight();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		int type = mHelper.getInt("language", -1);
		// A change made on another screen, such as stored 3 against mLocale 1, restarts this
		// activity so its resources reload in the new locale.
		if (mLocale != type) {
			switchLanguage(type);
		}
		
		if (mBar != null) {
			// Theme 2 is used when none is stored. mBar is only set once initBar has run, so
			// screens without a bar skip this.
			mBar.setBg(mHelper.getInt("theme_id", 2));
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	protected Locale getLocaleFromPreference() {
		// Values outside 0 to 9, including -1, fall back to English.
		Locale local = Locale.ENGLISH;
		switch (mLocale) {
		case 0:
			local = Locale.ENGLISH;
			break;
		case 1:
			local = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			local = Locale.TAIWAN;
			break;
		case 3:
			local = Locale.KOREA;
			break;
		case 4:
			local = Locale.JAPAN;
			break;
		case 5:
			local = new Locale("th", "TH");
			break;
		case 6:
			local = Locale.FRENCH;
			break;
		case 7:
			local = Locale.ITALIAN;
			break;
		case 8:
			local = new Locale("es");
			break;
		case 9:
			local = Locale.GERMANY;
			break;
		}
		return local;
	}

	protected void switchLanguage(int type) {
		isSwitchLanguage = true;
		mHelper.put("language", type);
		this.mLocale = type;
		// The intent names the concrete subclass, so the same screen is relaunched; finish removes
		// the old instance.
		Intent intent = new Intent(CommonActivity.this, getClass());
		finish();
		startActivity(intent);

	}
}

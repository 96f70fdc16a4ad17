/*
 * Click listener that throttles taps. It forwards a click to the subclass's doClick only when at
 * least 1500 ms have passed since the last forwarded click.
 */
package com.elvavel.periodtracker.base;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * @Description: button listener 
 */
public abstract class BaseClickListener implements OnClickListener {

	private long mDbClickTimer = 0;
	private long mClickTimer = 0;
	
	public BaseClickListener() {
		super();
		// The window starts at construction, so early taps are also dropped. For example, if the
		// listener is made at t=0, a tap at t=1000 is ignored and one at t=1600 runs.
		mDbClickTimer = System.currentTimeMillis();
	}
	
	@Override
	public void onClick(View v) {
		mClickTimer = System.currentTimeMillis();
		// click effect if over 1.5s between two clicked
		long time = 1500L;
		if (mClickTimer - mDbClickTimer >= time) {
			mDbClickTimer = mClickTimer;
			doClick(v);
		}
	}

	protected abstract void doClick(View v);
}

/*
 * Screen that shows the legend layout under the shared header bar, with the right button hidden.
 */
package com.elvavel.periodtracker.calendarpage;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.elvavel.periodtracker.R;
import com.elvavel.periodtracker.base.CommonActivity;

/**
 * @Description: Legend activity
 */
public class LegendView extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.legend);
		// With no listener and left resource 0, the default left button just closes the screen,
		// and -1 hides the right button.
		initBar(null, 0, -1);
	}
}

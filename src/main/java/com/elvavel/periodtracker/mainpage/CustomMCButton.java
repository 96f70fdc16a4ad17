/*
 * Builds a clickable, focusable vertical button from two centered text views: a larger start
 * prompt over a smaller click-here hint, on a selectable background drawable.
 */
package com.elvavel.periodtracker.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.periodtracker.R;

public class CustomMCButton extends LinearLayout
{
	private TextView mText1;
	private TextView mText2;

	public CustomMCButton(final Context context, final AttributeSet attributeSet)
	{
		super(context, attributeSet);

		// Each label is built with the button's own attribute set, so XML attributes given to the
		// button also reach both text views.
		mText1 = new TextView(context, attributeSet);

		mText1.setPadding(0, 0, 0, 0);
		mText1.setGravity(17);
		mText1.setText(R.string.MCStart);
		mText1.setTextSize(20.0f);

		mText2 = new TextView(context, attributeSet);

		mText2.setGravity(17);
		mText2.setText(R.string.clickHere);
		mText2.setTextSize(15.0f);

		this.setClickable(true);
		this.setFocusable(true);
		this.setBackgroundResource(R.drawable.main_mcstartbtn_selected);
		this.setOrientation(LinearLayout.VERTICAL);

		this.addView(mText1);
		this.addView(mText2);
	}
}

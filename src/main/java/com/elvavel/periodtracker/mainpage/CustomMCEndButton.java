/*
 * Builds the same two-line clickable button as the start button, but the top line shows the end
 * prompt; it reuses the start button's background drawable.
 */
package com.elvavel.periodtracker.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.periodtracker.R;

public class CustomMCEndButton extends LinearLayout
{
	private TextView mText1;
	private TextView mText2;

	public CustomMCEndButton(final Context context, final AttributeSet attributeSet)
	{
		super(context, attributeSet);

		// Passing the button's attribute set to each label means XML attributes on the button also
		// apply to both text views.
		mText1 = new TextView(context, attributeSet);

		mText1.setPadding(0, 0, 0, 0);
		mText1.setGravity(17);
		mText1.setText(R.string.MCEnd);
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

package com.elvavel.periodtracker.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One of the main page's bottom buttons: a picture over a label, both taken from the layout's
 * android:src and android:text.
 */
public class CustomItemButton extends LinearLayout
{
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private ImageView mImage;
	private TextView mText;

	public CustomItemButton(final Context context, final AttributeSet attributeSet)
	{
		super(context, attributeSet);

		mImage = new ImageView(context);
		// Both attributes must be resource references, since only resource values are read here.
		mImage.setImageResource(attributeSet.getAttributeResourceValue(ANDROID, "src", 0));

		mText = new TextView(context);
		// 17 is Gravity.CENTER, as in CustomMCButton.
		mText.setGravity(17);
		mText.setText(attributeSet.getAttributeResourceValue(ANDROID, "text", 0));
		mText.setTextSize(12.0f);

		// This lets the whole item take taps and show its pressed and focused states.
		this.setClickable(true);
		this.setFocusable(true);
		this.setGravity(17);
		this.setOrientation(LinearLayout.VERTICAL);

		this.addView(mImage);
		this.addView(mText);
	}

	/**
	 * Swaps the picture for the theme's one.
	 */
	public void changeImage(int resid)
	{
		mImage.setImageResource(resid);
	}
}

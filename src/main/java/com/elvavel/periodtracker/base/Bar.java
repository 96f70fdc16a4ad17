package com.elvavel.periodtracker.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavel.periodtracker.R;

/**
 * @Description: the css of the header
 */
public class Bar extends LinearLayout {
	
	private Button mLeft;
	private Button mRight;
	private TextView mMiddle;
	private Context mContext;
	private RelativeLayout layout;

	
	/**
	 * Programmatic constructor: unlike the XML one, it sets no layout params and reads no title
	 * attribute.
	 */
	public Bar(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public Bar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Forces full width and content height, overriding whatever params the XML inflation
		// supplied.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		// Must run before the styled attribute is read, because mMiddle is only assigned by
		// initView.
		initView();
		TypedArray a = mContext.obtainStyledAttributes(attrs,
				R.styleable.StatusBar);
		
		// Index 2 of the StatusBar styleable is taken as the title text; a missing attribute
		// yields null and keeps the layout's text.
		String middle = a.getString(2);
		if (middle != null) {
			mMiddle.setText(middle);
		}
		a.recycle();
	}
	
	/**
	 * set clickRight button image's resource
	 * @param resid resource of the image
	 */
	public void setRightBg(int resid) {
		mRight.setBackgroundResource(resid);
	}
	
	/**
	 * set clickLeft button image's resource
	 * @param resid resource of the image
	 */
	public void setLeftBg(int resid) {
		mLeft.setBackgroundResource(resid);
	}
	
	/**
	 * set the middle title string of the header
	 * @param title string of the text
	 */
	public void setMiddleText(String title) {
		mMiddle.setText(title);
	}
	
	/**
	 * set the middle title string of the header
	 * @param resid resource of the string
	 */
	public void setMiddleText(int resid) {
		mMiddle.setText(resid);
	}
	
	/**
	 * hide clickRight button css
	 */
	public void hideRight() {
		// INVISIBLE, not GONE, so the button still takes its space and the title stays where it
		// was.
		mRight.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * set the header's image css
	 * @param type image type
	 */
	public void setBg(int type) {
		// Only 0, 1 and 2 change the background; any other value leaves the current one.
		switch(type) {
			case 0:
				layout.setBackgroundResource(R.drawable.bg_title_bar1);
				break;
			case 1:
				layout.setBackgroundResource(R.drawable.bg_title_bar2);
				break;
			case 2:
				layout.setBackgroundResource(R.drawable.bg_title_bar);
				break;
		}
	}
	
	/**
	 * set listener of the left and right clicked button
	 * @param listener action of the button clicked
	 */
	public void setOnBarClickListener(final OnBarClickListener listener) {
		// A null listener leaves the buttons without click handlers rather than clearing earlier
		// ones.
		if (listener != null) {
			mLeft.setOnClickListener(new BaseClickListener() {

				@Override
				protected void doClick(View view) {
					listener.onClickLeft();
				}
			});
			
			mRight.setOnClickListener(new BaseClickListener() {

				@Override
				public void doClick(final View view) {
					listener.onClickRight();
				}
			});
		}
	}
	
	/**
	 * Inflates with no parent and then adds the root itself, so the root's own XML layout params
	 * are not applied.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (RelativeLayout) inflater.inflate(R.layout.bar, null);
		addView(layout);
		
		//button control
		mLeft = (Button) layout.findViewById(R.id.bar_left);
		mRight = (Button) layout.findViewById(R.id.bar_right);
		mMiddle = (TextView) layout.findViewById(R.id.bar_middle);
	}
}

package com.elvavel.periodtracker.base;

/**
 * @Description: control the click event of the bar button
 */
public interface OnBarClickListener {
	/**
	 * Called when the header's left button is clicked.
	 */
	void onClickLeft();
	/**
	 * Called when the header's right button is clicked.
	 */
	void onClickRight();
}

package com.elvavel.periodtracker.base;

/**
 * @Description: control the button clicked event
 */
public abstract class BarClickListener implements OnBarClickListener{

	/**
	 * Empty defaults so subclasses override only the side they handle.
	 */
	public void onClickLeft() {
		
	}

	public void onClickRight() {
		
	}

}

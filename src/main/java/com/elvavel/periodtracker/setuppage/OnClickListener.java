package com.elvavel.periodtracker.setuppage;

/**
 * Single-method callback returning a boolean; it is distinct from Android's View.OnClickListener.
 */
public interface OnClickListener {

	/**
	 * 返回确定时调用该函数，可以在之前弹出对话框，如果用户选择确定，（需要在用户选择确定时调用OnClickListener.onClick()）此函数将会调用，可以利用该函数做保存之类的工作，前提是在这之前不要进行关闭页面的操作，否则无法回调该函数,取消不会调用该函数。
	 * @return 返回true，表示想关闭页面，否则不关闭页面
	 */
	boolean onClick();
}

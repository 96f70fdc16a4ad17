package com.elvavel.periodtracker.commentpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontal pager: the pages added to it lie side by side, each as wide as the group, and one of
 * them is shown. snapToScreen scrolls to a page; a horizontal drag goes on to the next or previous
 * page.
 */
public class DragableViewGroup extends ViewGroup {
	// The record screen adds the fertile, period and ovulation pages in that order, and opens on
	// the period page in the middle.
	private int mCurScreen = 1;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastMotionX;
	private boolean isDragging;

	public DragableViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A sideways move shorter than this slop still counts as a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every page is exactly as big as the group.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + width, b - t);
			left += width;
		}
		// A new size moves the pages, so the shown page is put back in place.
		if (changed) {
			// For example, a width of 480 on page 1 scrolls to 480.
			scrollTo(mCurScreen * width, 0);
		}
	}

	public void snapToScreen(int whichScreen) {
		mCurScreen = whichScreen;
		// Before the first layout the width is 0, and onLayout puts the page in place once the
		// size changes.
		scrollTo(whichScreen * getWidth(), 0);
	}

	/**
	 * Takes the touch from the page only once it moves sideways more than the touch slop, so
	 * clicks and the vertical scroll of the lists stay with the page.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionX = mDownX;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// The move must beat both the slop and the vertical distance, so a slanted swipe still
			// scrolls the lists.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				isDragging = true;
			}
			break;
		default:
			isDragging = false;
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent.
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			// A down arrives here only when no page takes it; otherwise the down point comes from
			// onInterceptTouchEvent.
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The pages follow the finger, but not past the first or last page.
			int scrollX = getScrollX() + (int) (mLastMotionX - x);
			// For example, three pages at width 480 give a maximum of 960.
			int maxX = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(scrollX, maxX)), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag to the left shows the next page, a drag to the right the previous one.
			int whichScreen = mCurScreen;
			// This is decided by the distance from the down point, not by speed, and moves at most
			// one page.
			if (mDownX - x > mTouchSlop && mCurScreen < getChildCount() - 1) {
				whichScreen++;
			} else if (x - mDownX > mTouchSlop && mCurScreen > 0) {
				whichScreen--;
			}
			snapToScreen(whichScreen);
			isDragging = false;
			break;
		}
		return true;
	}
}

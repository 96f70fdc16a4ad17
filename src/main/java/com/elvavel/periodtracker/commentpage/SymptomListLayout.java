/*
 * Fills this LinearLayout directly from a SymptomListLayoutAdapter instead of recycling views:
 * setAdapter stores the adapter and immediately adds one new row per position.
 */
package com.elvavel.periodtracker.commentpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SymptomListLayout extends LinearLayout {
	private SymptomListLayoutAdapter adapter;

	public void bindLinearLayout() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			
			ViewGroup view = (ViewGroup) adapter.getView(i, null, null);
	
			// Each row's last child is taken to be its divider, so only the final row loses it;
			// with zero items the loop never runs.
			if (i == count - 1) {
				// hide divid line
				view.removeViewAt(view.getChildCount() - 1);
			}
			addView(view, i);
		}
	}

	public SymptomListLayout(Context context) {
		super(context);
	}

	public SymptomListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SymptomListLayoutAdapter getAdpater() {
		return adapter;
	}

	public void setAdapter(SymptomListLayoutAdapter adapter) {
		this.adapter = adapter;
		bindLinearLayout();
	}
}

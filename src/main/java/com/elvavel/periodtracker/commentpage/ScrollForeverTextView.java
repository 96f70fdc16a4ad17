/*
 * A TextView subclass whose three constructors hand their arguments straight to TextView, so it
 * can be created in code or inflated from layout XML, with or without a default style; its only
 * change in behaviour is the focus override below.
 */
package com.elvavel.periodtracker.commentpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollForeverTextView extends TextView {
    public ScrollForeverTextView(Context context) {
        super(context);
    }
    public ScrollForeverTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ScrollForeverTextView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // Always report focus so a marquee keeps scrolling without real focus.
    @Override
    public boolean isFocused() {
        return true;
    }
}

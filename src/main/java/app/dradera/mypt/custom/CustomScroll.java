/*
 * Because both touch hooks return false, the view never takes touches away from its children and
 * never consumes any itself, so every event passes on to the children or back to the parent.
 */
package app.dradera.mypt.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view of the record screen's two-page connect panel. Only the code moves it
 * (fullScroll); a finger's drag does not.
 */
public class CustomScroll extends HorizontalScrollView {

	public CustomScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}

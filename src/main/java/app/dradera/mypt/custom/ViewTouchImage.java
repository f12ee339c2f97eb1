/*
 * An image view that can report whether its current picture, at the scale its image matrix
 * applies, overflows the view horizontally.
 */
package app.dradera.mypt.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The image view that ImagePager pages.
 */
public class ViewTouchImage extends ImageView {

	public ViewTouchImage(Context context) {
		super(context);
	}

	/**
	 * True when the image, as drawn, is wider than the view's content area.
	 */
	public boolean isHorizontalExpanded() {
		Drawable drawable = getDrawable();
		if (drawable == null) return false;
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		// For example, a drawable 1000 px wide at scale 0.5 draws 500 px, which is wider than a
		// 480 px content area, so the result is true.
		return drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X] > getWidth() - getPaddingLeft() - getPaddingRight();
	}
}

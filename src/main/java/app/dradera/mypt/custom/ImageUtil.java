/*
 * Decodes in two passes: first the bounds alone without pixels, then the real decode at a
 * power-of-two sample size.
 */
package app.dradera.mypt.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	private static final int MAX_SIDE = 1280;
	private static final int MAX_THUMB_SIDE = 160;

	/**
	 * Decodes a photo halved as often as needed for its longer side to fit 1280 px (160 px for a
	 * thumbnail), so a large camera picture cannot run out of memory. Returns null when the file
	 * is not a picture.
	 */
	public static Bitmap SafeDecodeBitmapFile(String path, boolean thumb) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int limit = thumb ? MAX_THUMB_SIDE : MAX_SIDE;
		int sampleSize = 1;
		// Halves with integer division until the image fits. A 4000×3000 photo gives 4000, 2000,
		// 1000, so the sample size is 4 and the result about 1000×750; as a thumbnail it goes on
		// to 32, about 125×93. A file that is not a picture leaves the bounds at zero or below, so
		// the loop never runs.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > limit)
			sampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}

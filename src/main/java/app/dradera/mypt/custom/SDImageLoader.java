/*
 * Chooses between a photo decode through ImageUtil and a render of page 0 with the radaee
 * Document, Page and Matrix, then sets the resulting bitmap on the view, all on the calling
 * thread.
 */
package app.dradera.mypt.custom;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

/**
 * Puts a small picture of a stored file into a list's image view: the first page of a PDF, or a
 * photo decoded at thumbnail size.
 */
public class SDImageLoader {

	private static final int THUMB_SIZE = 200;

	public void load(String path, ImageView imageView, boolean isImage) {
		// A null bitmap from either path clears the image view.
		Bitmap bmp = isImage ? ImageUtil.SafeDecodeBitmapFile(path, true) : renderFirstPage(path);
		imageView.setImageBitmap(bmp);
	}

	/**
	 * Returns null when the PDF does not open.
	 */
	private Bitmap renderFirstPage(String path) {
		Document doc = new Document();
		if (doc.Open(path, null) != 0) return null;
		float w = doc.GetPageWidth(0);
		float h = doc.GetPageHeight(0);
		// Scales the page to fit a 200 px box while keeping its shape: a 400×800 page gives
		// min(0.5, 0.25) = 0.25 and a 100×200 bitmap.
		float ratio = Math.min(THUMB_SIZE / w, THUMB_SIZE / h);
		// At least one pixel per side, since createBitmap refuses a size of zero.
		int iw = Math.max(1, (int) (w * ratio));
		int ih = Math.max(1, (int) (h * ratio));
		Bitmap bmp = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
		// Page areas the render leaves untouched show white rather than transparent.
		bmp.eraseColor(Color.WHITE);
		// The negative y scale with the offset at the bottom edge turns the page's upward y axis
		// into the bitmap's downward one.
		Matrix mat = new Matrix(ratio, -ratio, 0, ih);
		Page page = doc.GetPage(0);
		page.RenderToBmp(bmp, mat);
		// The native objects are released once the pixels are in bmp.
		mat.Destroy();
		page.Close();
		doc.Close();
		return bmp;
	}
}

package com.radaee.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the PDF library's reader view (see Document): it shows one page of the opened
 * document, fitted and centred in the view, and tells its listener which page it shows.
 */
public class PDFReader extends ImageView implements PDFReaderListener {

	private Document doc;
	private int pageno;
	private PDFReaderListener listener;

	public PDFReader(Context context) {
		super(context);
	}

	public PDFReader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void open(Document doc, int viewMode, boolean fitPage) {
		this.doc = doc;
		onClickPage(0);
	}

	public void setViewListener(PDFReaderListener listener) {
		this.listener = listener;
	}

	public void onClickPage(int pageno) {
		this.pageno = pageno;
		setContentDescription("page " + (pageno + 1));
		render();
		if (listener != null) listener.OnPageChanged(pageno);
	}

	/** The reader is its own listener; the page it shows needs nothing more. */
	public void OnPageChanged(int pageno) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		render();
	}

	private void render() {
		int iw = getWidth(), ih = getHeight();
		if (doc == null || iw <= 0 || ih <= 0 || pageno < 0 || pageno >= doc.GetPageCount()) return;
		float w = doc.GetPageWidth(pageno);
		float h = doc.GetPageHeight(pageno);
		float ratio = Math.min(iw / w, ih / h);
		Bitmap bmp = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		doc.GetPage(pageno).RenderToBmp(bmp, new Matrix(ratio, -ratio, (iw - w * ratio) / 2, (ih + h * ratio) / 2));
		setImageBitmap(bmp);
	}

	public void close() {
		doc = null;
		setImageBitmap(null);
	}
}

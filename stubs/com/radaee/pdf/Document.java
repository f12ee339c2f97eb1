package com.radaee.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;

/**
 * Stand-in for the PDF library's document, which is not available here: it hands the work to
 * PDFBox. Page sizes are in PDF points.
 */
public class Document {
	PDDocument doc;

	/**
	 * Returns 0 when the file opened, and non-zero when it did not.
	 */
	public int Open(String path, String password) {
		Close();
		try {
			doc = PDDocument.load(new File(path), password == null ? "" : password);
			return 0;
		} catch (Exception e) {
			// Any failure gives -1 here, while the real library returns a distinct negative code
			// for each cause.
			return -1;
		}
	}

	public int GetPageCount() {
		return doc == null ? 0 : doc.getNumberOfPages();
	}

	public Page GetPage(int pageno) {
		return new Page(this, pageno);
	}

	public float GetPageWidth(int pageno) {
		return box(pageno).getWidth();
	}

	public float GetPageHeight(int pageno) {
		return box(pageno).getHeight();
	}

	private PDRectangle box(int pageno) {
		return doc.getPage(pageno).getCropBox();
	}

	public void Close() {
		if (doc == null) return;
		try {
			doc.close();
		} catch (Exception e) {
		}
		doc = null;
	}
}

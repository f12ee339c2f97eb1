package com.radaee.pdf;

import android.graphics.Bitmap;

import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the PDF library's page (see Document): PDFBox draws it over the bitmap's pixels.
 */
public class Page {
	final Document doc;
	final int pageno;

	Page(Document doc, int pageno) {
		this.doc = doc;
		this.pageno = pageno;
	}

	/**
	 * Draws the page into bmp through mat, keeping what the bitmap already holds under the
	 * page's transparent parts.
	 */
	public void RenderToBmp(Bitmap bmp, Matrix mat) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, pixels, 0, w);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// PDFBox clears the page area with the background colour before it draws.
		g.setBackground(Color.WHITE);
		// PDFBox draws with y growing downwards from the page top: page y becomes height - y.
		float pageHeight = doc.GetPageHeight(pageno);
		g.translate(mat.offsetX, mat.offsetY + pageHeight * mat.scaleY);
		g.scale(mat.scaleX, -mat.scaleY);
		try {
			new PDFRenderer(doc.doc).renderPageToGraphics(pageno, g);
		} catch (Exception e) {
			e.printStackTrace();
		}
		g.dispose();
		image.getRGB(0, 0, w, h, pixels, 0, w);
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/**
	 * Nothing is held here to release: PDFBox keeps the page in its document.
	 */
	public void Close() {
	}
}

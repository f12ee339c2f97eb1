package com.radaee.pdf;

/**
 * Stand-in for the PDF library's matrix (see Document): maps a PDF point (x, y) to
 * (x * scaleX + offsetX, y * scaleY + offsetY) on a bitmap; a negative scaleY flips the page.
 */
public class Matrix {
	final float scaleX, scaleY, offsetX, offsetY;

	public Matrix(float scaleX, float scaleY, float offsetX, float offsetY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * This frees nothing, unlike the real matrix, which releases its native handle.
	 */
	public void Destroy() {
	}
}

package com.radaee.pdf;

/**
 * Stand-in for the PDF library's reader listener (see Document): told which page the reader shows.
 */
public interface PDFReaderListener {
	void OnPageChanged(int pageno);
}

package com.radaee.pdf;

import android.content.Context;

/**
 * Stand-in for the PDF library's global set-up (see Document): PDFBox needs neither call.
 */
public class Global {
	public static void Init(Context context) {
	}

	public static void RemoveTmp() {
	}
}

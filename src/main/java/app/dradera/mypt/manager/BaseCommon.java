/*
 * Provides static helpers for byte and integer handling, plus one shared progress dialog that
 * startDialog replaces and stopDialog dismisses.
 */
package app.dradera.mypt.manager;

import android.app.ProgressDialog;
import android.content.Context;

public final class BaseCommon {

	static ProgressDialog loadingDialog = null;
	
	/**
	 * Maps a primitive or boxed Class object to its byte size, so Long.class gives 8. Any other
	 * object, such as a String, falls back to 4, and null throws NullPointerException.
	 */
	public static int sizeof(Object o) {
        if (o == null)
            throw new NullPointerException();

        if (o == int.class || o == Integer.class) return 4;
        if (o == short.class || o == Short.class) return 2;
        if (o == byte.class || o == Byte.class) return 1;
        if (o == char.class || o == Character.class) return 2;
        if (o == long.class || o == Long.class) return 8;
        if (o == float.class || o == Float.class) return 4;
        if (o == double.class || o == Double.class) return 8;

        return 4;
    }
	
	public static void arraycopy(byte[] src, byte[] dest) {
		System.arraycopy(src, 0, dest, 0, src.length);
	}
	
	/**
	 * Masks to the low 32 bits as a long, so -1 becomes 4294967295.
	 */
	public static long unsigned32(int n) {
        return n & 0xFFFFFFFFL;
    }
	
	/**
	 * Closes any dialog still held before creating the new one, so only one dialog is tracked at a
	 * time.
	 */
	public static final void startDialog(String _title, String _contents, Boolean _isCancel, Context ctx) {
		if(null != loadingDialog) stopDialog();
			loadingDialog = new ProgressDialog(ctx);
			loadingDialog.setTitle(_title);
			loadingDialog.setMessage(_contents);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(_isCancel);
			loadingDialog.show();
	}
	public static final void stopDialog() {
		if (loadingDialog.isShowing()) loadingDialog.dismiss();
		loadingDialog = null;
	}
	
}

/*
 * Turns a gallery content URI into a path that plain file code can open, trying the cheaper
 * answers first: the URI's own path, then the media store's DATA column, and only then a byte copy
 * into the cache folder. Every cursor and stream it opens is closed before it returns. The copy
 * path makes a new cache file on each call.
 */
package app.dradera.mypt.custom;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Gives a readable file path for a picture picked in the gallery: the path itself for a file
	 * URI, the media store's path when it has one, or else a copy of the content in the app's
	 * cache folder. Throws the IOException met while reading the content.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) throws IOException {
		if ("file".equals(uri.getScheme())) return uri.getPath();

		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				// A cursor with no row, or with a null DATA value, falls through to the copy.
				if (cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
			} finally {
				cursor.close();
			}
		}

		// The time in milliseconds keeps repeated picks from overwriting each other's copies.
		File copy = new File(context.getCacheDir(), "gallery_" + System.currentTimeMillis());
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) throw new IOException("no content at " + uri);
		OutputStream out = new FileOutputStream(copy);
		try {
			byte[] buffer = new byte[8192];
			int count;
			// Copies in 8 KB chunks until read reports the end of the stream.
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
		} finally {
			in.close();
			out.close();
		}
		return copy.getPath();
	}
}

/*
 * Keeps images added at run time as pairs of PNG files in a tmp folder under
 * DefineClass.string_folderPath and shows them as ViewPager pages. setBitmap writes each bitmap
 * twice through FileManager, with arguments 100 and 25, under fresh random names, and appends the
 * names to two lists kept index-aligned; removeBitmap drops the same index from both. Pages decode
 * the second file of a pair, scaled toward a quarter of the pager's size, while
 * getImageNameWithIndex hands out the first. Each page's ImageView is also its key object.
 */
package app.dradera.mypt.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.dradera.mypt.manager.DefineClass;
import app.dradera.mypt.manager.FileManager;

import java.io.File;
import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {
	Context ctx;

	/**
	 * Names are stored as "/<number>.png" with the leading slash, so they join straight onto
	 * string_filePath.
	 */
	ArrayList<String> arr_originImgName = new ArrayList<String>();
	ArrayList<String> arr_thumbImgName = new ArrayList<String>();
	String string_filePath;

	public CustomPagerAdapter(Context ctx) {
		this.ctx = ctx;
		string_filePath = DefineClass.string_folderPath + "/" + "tmp";
	}

	protected void finalize() throws Throwable {
		super.finalize();

		arr_originImgName = null;
		arr_thumbImgName = null;
	}

	public void setBitmap(Bitmap bitmap) {
		String string_filePath = DefineClass.string_folderPath + "/" + "tmp";
		String string_origin_name;
		String string_allPath;
		int randomNum;

		// Names are drawn from the whole int range, so however many files the tmp folder keeps, the
		// loop soon draws a name with no existing file.
		do {
			randomNum = (int) (Math.random() * Integer.MAX_VALUE);
			string_origin_name = "/" + randomNum + ".png";
			File rand_file = new File(string_filePath + string_origin_name);

			if (rand_file.exists() == false)
				break;
		} while (true);

		string_allPath = string_filePath + string_origin_name;
		FileManager.shared().SaveBitmapToFileCache(bitmap, string_allPath, 100);
		arr_originImgName.add(string_origin_name);

		// =========================
		// 썸네일 생성코드
		// =========================

		String string_thumb_name;
		do {
			randomNum = (int) (Math.random() * Integer.MAX_VALUE);
			string_thumb_name = "/" + randomNum + ".png";
			File rand_file = new File(string_filePath + string_thumb_name);

			if (rand_file.exists() == false)
				break;
		} while (true);

		string_allPath = string_filePath + string_thumb_name;
		FileManager.shared().SaveBitmapToFileCache(bitmap, string_allPath, 25);
		arr_thumbImgName.add(string_thumb_name);

		notifyDataSetChanged();
	}

	/**
	 * Only the two lists change here and no file is deleted; an out-of-range index throws
	 * IndexOutOfBoundsException from the first remove, leaving both lists unchanged.
	 */
	public void removeBitmap(int Index) {
		arr_originImgName.remove(Index);
		arr_thumbImgName.remove(Index);

		notifyDataSetChanged();
	}

	private Bitmap getThumbBitmapWithIndex(int width, int height, int int_index) {
		String fileName = arr_thumbImgName.get(int_index);

		Uri uri = Uri.fromFile(new File(string_filePath + fileName));

		// Get the dimensions of the View
		int targetW = width;
		int targetH = height;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// This first pass only reads the stored dimensions into outWidth and outHeight, without
		// allocating pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri.getPath(), bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image

		// Before the pager is laid out its size is 0, and the thumbnail is then decoded unscaled.
		int scaleFactor = targetW > 0 && targetH > 0 ? Math.min(photoW / targetW, photoH / targetH) : 1;

		// Decode the image file into a Bitmap sized to fill the View
		bmOptions.inJustDecodeBounds = false;
		// Example: a 1080x1920 file with targets 270x480 gives min(4, 4) = 4 and decodes about
		// 270x480 pixels; a file smaller than the target yields 0, which BitmapFactory treats as
		// 1.
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), bmOptions);

		return bitmap;
	}

	public String getImageNameWithIndex(int index) {
		return arr_originImgName.get(index);
	}

	@Override
	public int getCount() {
		return arr_originImgName.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		ImageView imageView = new ImageView(ctx);

		// Targets are a quarter of the pager's current size, for example 1080x1600 gives 270x400.
		Bitmap photo = getThumbBitmapWithIndex(view.getWidth() / 4, view.getHeight() / 4, position);
		imageView.setImageBitmap(photo);
		view.addView(imageView);

		// Returning the view itself is what lets isViewFromObject match by plain equality.
		return imageView;
	}

	/**
	 * Older View-based overload; it casts the container to ViewPager.
	 */
	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
		// Also clears children still animating out, so the removed page is not drawn during a
		// transition.
		container.clearDisappearingChildren();
	}

	@Override
	public boolean isViewFromObject(View pager, Object obj) {
		return pager.equals(obj);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Returning null saves no page state across configuration changes, in step with the empty
	 * restoreState.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}
}

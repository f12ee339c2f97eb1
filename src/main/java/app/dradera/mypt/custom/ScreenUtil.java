/*
 * Reads display size and density through WindowManager and caches them in static fields, with 0
 * meaning not read yet. Width and height are stored as the short and long sides, and the getters
 * pick the side that matches the current orientation.
 */
package app.dradera.mypt.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float density = 0;
	private static float scaledDensity = 0;
	private static float dp = 0;

	public static int getScreenOrientation(Context context) {
		// Any orientation other than landscape, including undefined, counts as portrait.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT
				: Configuration.ORIENTATION_LANDSCAPE;
	}

	private static void setScreenSize(Context context) {
		// Example: metrics 1920x1080 are stored as width 1080 and height 1920, whatever the
		// orientation at the first read.
		if (screenWidth == 0 || screenHeight == 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			screenWidth = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
			screenHeight = Math.max(outMetrics.widthPixels, outMetrics.heightPixels);
		}
	}

	public static int getScreenWidth(Context context) {
		setScreenSize(context);
		// Example: on a 1080x1920 screen, landscape returns 1920 and portrait 1080.
		return getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE ? screenHeight : screenWidth;
	}

	public static int getScreenHeight(Context context) {
		setScreenSize(context);
		return getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE ? screenWidth : screenHeight;
	}

	public static float getDensity(Context context) {
		if (density == 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			density = outMetrics.density;
		}

		return density;
	}

	public static float getScaledDensity(Context context) {
		if (scaledDensity == 0) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			scaledDensity = outMetrics.scaledDensity;
		}

		return scaledDensity;
	}

	/**
	 * Example: width 1080 at density 3.0 gives 360; the first result is cached, so the orientation
	 * at the first call fixes the value.
	 */
	public static float getDp(Context context) {
		if (dp == 0)
			dp = getScreenWidth(context) / getDensity(context);
		return dp;
	}
}

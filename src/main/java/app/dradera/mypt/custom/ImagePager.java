/*
 * A ViewPager whose pages are zoomable ViewTouchImage views decoded from a list of file paths.
 * canScroll lets the current page keep horizontal drags while ViewTouchImage reports it is
 * horizontally expanded, so the pager turns pages only when it is not. Pages are tagged with their
 * position as a string, and canScroll finds the current page by that same tag, so the two must
 * stay in step.
 */
package app.dradera.mypt.custom;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImagePager extends ViewPager {
	Context context;

	public ImagePager(Context context) {
		this(context, null);
	}

	public ImagePager(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		context = null;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

		// With checkV true the call concerns one descendant under the touch point, and a
		// ViewTouchImage answers for itself; returning true keeps the drag with the child.
		if (checkV) {
			if (v instanceof ViewTouchImage)
				return ((ViewTouchImage) v).isHorizontalExpanded();
		} else {
			// With checkV false the pager is asking about itself, so it looks up the current page
			// by the string tag instantiateItem set; findViewWithTag returns null when nothing
			// matches, which fails the instanceof test and falls through to the default.
			ViewTouchImage subV = (ViewTouchImage) v.findViewWithTag(getCurrentItem() + "");

			if (subV instanceof ViewTouchImage)
				return subV.isHorizontalExpanded();
		}

		return super.canScroll(v, checkV, dx, x, y);

	}

	/**
	 * Each call builds a new adapter. The lists are kept by reference; the page count and each
	 * page's picture follow sources.
	 */
	public void setData(ArrayList<String> sources, ArrayList<String> targets) {

		ImagePagerAdapter adapter = new ImagePagerAdapter(sources, targets);
		setAdapter(adapter);
	}

	public class ImagePagerAdapter extends PagerAdapter {
		ArrayList<String> sources;
		ArrayList<String> targets;
		
		/**
		 * Weak references let the pages be collected while still listed here.
		 */
		private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

		ImagePagerAdapter(ArrayList<String> sources, ArrayList<String> targets) {
			this.sources = sources;
			this.targets = targets;
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			sources = null;
			targets = null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
			container.clearDisappearingChildren();
		}
		
	    public void recycle() {
	    }

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public int getCount() {
			return sources.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			
			
			ViewTouchImage imageView = new ViewTouchImage(context);
			
			// Example: at density 3.0 the padding is 7 * 3 = 21 pixels on each side.
			int padding = (int) (7 * ScreenUtil.getDensity(context));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			imageView.setLayoutParams(params);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setTag(position + "");
			// The file at sources[position] is decoded each time the page is created, so a page
			// destroyed and recreated decodes again.
			imageView.setImageBitmap(ImageUtil.SafeDecodeBitmapFile(sources.get(position), false));
			imageView.clearAnimation();
			view.addView(imageView);
			
			addViewToRecycle(imageView);
			
			return imageView;
		}

	    protected void addViewToRecycle(View v) {
	        mRecycleList.add(new WeakReference<View>(v));
	    }		

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}
	}
}

package com.android.vending.billing;

import android.app.Activity;

/**
 * Stand-in for the store's in-app billing, which is not rebuilt here. There is no store to buy
 * from: a purchase always ends unbought, and an item counts as owned only after a test's own call
 * to setOwned.
 */
public class StoreBilling {

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(boolean bought);
	}

	private static boolean owned = false;

	/** For tests only: makes the store answer that the item is already bought. */
	public static void setOwned(boolean isOwned) {
		owned = isOwned;
	}

	public boolean isOwned(String sku) {
		return owned;
	}

	public void purchase(Activity activity, String sku, OnPurchaseFinishedListener listener) {
		listener.onPurchaseFinished(false);
	}
}

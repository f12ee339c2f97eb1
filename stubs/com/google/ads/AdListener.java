package com.google.ads;

/**
 * Stand-in for the ad service's listener (see Ad): the callbacks ADManager implements.
 */
public interface AdListener {
	void onDismissScreen(Ad ad);
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
	void onLeaveApplication(Ad ad);
	void onPresentScreen(Ad ad);
	void onReceiveAd(Ad ad);
}

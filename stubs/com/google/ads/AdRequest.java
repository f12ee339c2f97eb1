package com.google.ads;

/**
 * Stand-in for the ad service's request (see Ad): it carries nothing, since no ad is fetched.
 */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}
}

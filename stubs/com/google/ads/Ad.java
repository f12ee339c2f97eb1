package com.google.ads;

/**
 * Stand-in for the ad service's ad: the ad network is not rebuilt here, so no ad is ever loaded.
 */
public interface Ad {
}

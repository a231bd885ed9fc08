/*
 * Stand-in for the ad service's ad listener (com.facebook.ads.AdListener): what happens to an ad.
 */
package com.facebook.ads;

public interface AdListener {

    /** the ad has loaded */
    void onAdLoaded(Ad ad);

    /** the ad could not be loaded */
    void onError(Ad ad, AdError error);

    /** the ad was clicked */
    void onAdClicked(Ad ad);

    /** the ad was seen */
    void onLoggingImpression(Ad ad);
}

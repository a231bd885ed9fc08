/*
 * Stand-in for the ad service's interstitial listener (com.facebook.ads.InterstitialAdListener): an ad listener that
 * also hears when the full-screen ad is shown and closed.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    /** the ad is shown */
    void onInterstitialDisplayed(Ad ad);

    /** the ad was closed */
    void onInterstitialDismissed(Ad ad);
}

/*
 * Stand-in for the ad service's interstitial listener (com.facebook.ads.j): an ad listener that
 * also hears when the full-screen ad is shown and closed.
 */
package com.facebook.ads;

public interface j extends d {

    /** the ad is shown */
    void d(a_2 ad);

    /** the ad was closed */
    void e(a_2 ad);
}

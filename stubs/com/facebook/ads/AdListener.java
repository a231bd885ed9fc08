/*
 * Stand-in for the ad service's ad listener (com.facebook.ads.AdListener): what happens to an ad.
 */
package com.facebook.ads;

public interface AdListener {

    /** the ad has loaded */
    void a(Ad ad);

    /** the ad could not be loaded */
    void a(Ad ad, AdError error);

    /** the ad was clicked */
    void b(Ad ad);

    /** the ad was seen */
    void c(Ad ad);
}

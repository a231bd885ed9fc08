/*
 * Stand-in for the ad service's ad listener (com.facebook.ads.d): what happens to an ad.
 */
package com.facebook.ads;

public interface d {

    /** the ad has loaded */
    void a(a_2 ad);

    /** the ad could not be loaded */
    void a(a_2 ad, c error);

    /** the ad was clicked */
    void b(a_2 ad);

    /** the ad was seen */
    void c(a_2 ad);
}

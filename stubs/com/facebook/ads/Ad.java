/*
 * Stand-in for the ad service's ad (com.facebook.ads.Ad): what every ad listener call is about.
 * The native ad and the interstitial are both one.
 */
package com.facebook.ads;

public interface Ad {
}

/*
 * Stand-in for the ad service's load error (com.facebook.ads.AdError), which the listener gets when an
 * ad can't be had. The stand-in's ads always load, so it never hands one out.
 */
package com.facebook.ads;

public interface AdError {

    /** the error's message */
    String getErrorMessage();
}

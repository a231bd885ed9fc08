/*
 * Stand-in for the ad service's interstitial (com.facebook.ads.InterstitialAd): a full-screen ad. The real one
 * fetches the ad for its placement over the network and shows it in a screen of its own; this one
 * has nothing to fetch, so it loads at once, and showing it tells the listener that the ad was
 * shown and then closed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placement) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** loads the ad: it is ready, and the listener hears so, when the main thread next runs */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    /** whether an ad is loaded and not shown yet */
    public boolean isAdLoaded() {
        return loaded;
    }

    /** shows the loaded ad once; false when there is none */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }
}

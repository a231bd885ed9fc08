/*
 * Stand-in for the ad service's native ad (com.facebook.ads.NativeAd): an ad whose texts and
 * images the app lays out itself. The real one fetches them for its placement over the network;
 * this one loads at once a plain ad whose texts say it is a stand-in and that has no images, and
 * reports a click on the views registered for it.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    /** an ad's image; the stand-in's ads have none */
    public static final class Image {
        private Image() {
        }
    }

    private AdListener listener;
    private String title;
    private String body;
    private String callToAction;

    public NativeAd(Context context, String placement) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** loads the ad: it is ready, and the listener hears so, when the main thread next runs */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            title = "Stand-in ad";
            body = "The ad service is replaced by a stand-in here: this is not a real ad.";
            callToAction = "OK";
            listener.onAdLoaded(this);
        });
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** shows the image in the view; there is none to show, since the stand-in's ads have none */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /** the ad is on screen in container: it counts as seen, and a tap on one of views is a click */
    public void registerViewForInteraction(View container, List<View> views) {
        listener.onLoggingImpression(this);
        for (View view : views) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
    }
}

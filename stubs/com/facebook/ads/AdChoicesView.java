/*
 * Stand-in for the ad service's ad label (com.facebook.ads.AdChoicesView): a view that marks an
 * ad's layout as an ad. The real one links to the service's ad settings; this one is a plain label.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd ad, boolean option) {
        super(context);
        setText("Ad");
    }
}

/*
 * Stand-in for the crash reporting host (io.fabric.sdk.android.Fabric). The real one starts the
 * kits it is given and connects them to an outside service; this one accepts them and sends
 * nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}

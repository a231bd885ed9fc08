/*
 * Stand-in for the crash reporting host (io.fabric.sdk.android.Fabric). The real one starts the
 * kits it is given and connects them to an outside service; this one only keeps the kits it was
 * started with, and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Object[] kits = new Object[0];

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}

/*
 * Stand-in for the crash reporting kit (com.crashlytics.android.Crashlytics). The real kit sends
 * crash reports to an outside service that can't be had here; this one is a plain kit object that
 * Fabric.with accepts and that reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}

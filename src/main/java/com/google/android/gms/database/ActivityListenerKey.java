/*
 * Bundles an activity, a runnable and a key into one value object with equality and hashing. Two
 * instances are equal when their keys are equal and they hold the very same runnable and activity
 * instances.
 */
package com.google.android.gms.database;

import android.app.Activity;

final class ActivityListenerKey {
    private final Activity activity;
    private final Object key;
    private final Runnable runnable;

    public ActivityListenerKey(Activity activity, Runnable runnable, Object key) {
        this.activity = activity;
        this.runnable = runnable;
        this.key = key;
    }

    public final Activity getActivity() {
        return this.activity;
    }

    public final Runnable getRunnable() {
        return this.runnable;
    }

    public final Object getKey() {
        return this.key;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ActivityListenerKey)) {
            return false;
        }
        ActivityListenerKey otherKey = (ActivityListenerKey) other;
        // The key is compared with equals, but the runnable and activity are compared by
        // reference, so two distinct runnables that behave alike never match.
        return otherKey.key.equals(this.key) && otherKey.runnable == this.runnable && otherKey.activity == this.activity;
    }

    @Override
    public final int hashCode() {
        // Hashing on the key alone stays consistent with equals, because equal instances always
        // have equal keys; the key must be non-null here and in equals.
        return this.key.hashCode();
    }
}

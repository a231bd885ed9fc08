/*
 * Stand-in for the database client's engine type DatabaseContext: what a Repo runs with. Events and
 * scheduled tasks run on the main thread, through a Handler that checkInit makes.
 */
package com.google.android.gms.database;

import android.os.Handler;
import android.os.Looper;

public final class DatabaseContext {
    private Handler mainThread;

    void checkInit() {
        if (mainThread == null) {
            mainThread = new Handler(Looper.getMainLooper());
        }
    }

    void post(Runnable runnable) {
        mainThread.post(runnable);
    }

    public Logger getLogger(String component) {
        return new Logger();
    }
}

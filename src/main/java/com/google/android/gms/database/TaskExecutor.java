/*
 * Executor interface that accepts runnables to post and can be restarted.
 */
package com.google.android.gms.database;

public interface TaskExecutor {
    void post(Runnable runnable);

    void restart();
}

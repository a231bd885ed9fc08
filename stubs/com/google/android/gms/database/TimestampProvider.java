/*
 * Stand-in for the database client's engine type TimestampProvider: the server's clock, for the
 * "timestamp" server value.
 */
package com.google.android.gms.database;

public final class TimestampProvider {
    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}

/*
 * Stand-in for the database client's engine type Logger: the logger of one component.
 */
package com.google.android.gms.database;

public final class Logger {
    final String component;

    Logger(String component) {
        this.component = component;
    }
}

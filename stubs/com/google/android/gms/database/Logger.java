/*
 * Stand-in for the database client's engine type Logger: the logger of one component; it logs
 * nothing.
 */
package com.google.android.gms.database;

public final class Logger {
}

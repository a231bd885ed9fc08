/*
 * Stand-in for the database client's engine type ChangeType: the kinds of Change.
 */
package com.google.android.gms.database;

public enum ChangeType {
    CHILD_ADDED,
    CHILD_REMOVED
}

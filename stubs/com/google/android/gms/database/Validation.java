/*
 * Stand-in for the database client's engine type Validation: checks of the engine's own rules.
 */
package com.google.android.gms.database;

public final class Validation {
    public static void hardAssert(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }
}

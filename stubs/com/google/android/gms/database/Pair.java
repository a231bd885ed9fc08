/*
 * Stand-in for the database client's engine type Pair: two values.
 */
package com.google.android.gms.database;

public final class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}

/*
 * Stand-in for the database client's engine type ChildKey: the name of one child; children are kept
 * in the order of their names.
 */
package com.google.android.gms.database;

public final class ChildKey implements Comparable<ChildKey> {
    private final String name;

    ChildKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(ChildKey other) {
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChildKey && ((ChildKey) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}

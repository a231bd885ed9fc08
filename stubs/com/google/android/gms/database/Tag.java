/*
 * Stand-in for the database client's engine type Tag: the number that names a filtered query to the
 * server.
 */
package com.google.android.gms.database;

public final class Tag {
    private final long id;

    public Tag(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Tag && ((Tag) other).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}

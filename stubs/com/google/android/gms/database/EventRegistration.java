/*
 * Stand-in for the database client's engine type EventRegistration: a ValueEventListener listening
 * to a query. Two registrations of the same listener at the same query are equal, so removing one
 * finds the registration that was added.
 */
package com.google.android.gms.database;

import com.google.firebase.database.ValueEventListener;

public final class EventRegistration {
    private final QuerySpec query;
    final ValueEventListener listener;
    /** Set once the registration is removed: events already posted for it are dropped. */
    volatile boolean removed;

    public EventRegistration(QuerySpec query, ValueEventListener listener) {
        this.query = query;
        this.listener = listener;
    }

    public QuerySpec getQuery() {
        return query;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EventRegistration && ((EventRegistration) other).listener == listener
                && ((EventRegistration) other).query.equals(query);
    }

    @Override
    public int hashCode() {
        return query.hashCode();
    }
}

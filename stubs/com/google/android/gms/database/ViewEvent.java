/*
 * Stand-in for the database client's engine type ViewEvent: the value event of a view, with the
 * data its listener sees.
 */
package com.google.android.gms.database;

public final class ViewEvent extends DataEvent {
    ViewEvent(EventRegistration registration, Node node) {
        super(registration, node, null);
    }
}

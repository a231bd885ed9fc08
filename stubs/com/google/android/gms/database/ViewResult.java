/*
 * Stand-in for the database client's engine type ViewResult: what applying an operation to a view
 * changed, and the events for its listeners.
 */
package com.google.android.gms.database;

import java.util.List;

public final class ViewResult {
    public final List<Change> changes;
    public final List<ViewEvent> events;

    public ViewResult(List<Change> changes, List<ViewEvent> events) {
        this.changes = changes;
        this.events = events;
    }
}

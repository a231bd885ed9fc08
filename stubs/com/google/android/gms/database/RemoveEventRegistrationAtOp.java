/*
 * Stand-in for the database client's engine type RemoveEventRegistrationAtOp: SyncTree's removal of
 * a listener (all of them at the query when the registration is null), run through
 * ViewListener.raise. An emptied sync point leaves the tree, and the queries no view needs any more
 * stop listening.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class RemoveEventRegistrationAtOp implements Callable<List<DataEvent>> {
    private final SyncTree tree;
    private final QuerySpec query;
    private final EventRegistration registration;
    private final DatabaseError cancelError;

    RemoveEventRegistrationAtOp(SyncTree tree, QuerySpec query, EventRegistration registration, DatabaseError cancelError) {
        this.tree = tree;
        this.query = query;
        this.registration = registration;
        this.cancelError = cancelError;
    }

    @Override
    public List<DataEvent> call() {
        List<DataEvent> events = new ArrayList<DataEvent>();
        QueryViewManager syncPoint = tree.syncPointTree.valueAtPath(query.getPath());
        if (syncPoint != null) {
            Pair<List<QuerySpec>, List<DataEvent>> removed = syncPoint.removeEventRegistrations(query, registration, cancelError);
            if (syncPoint.isEmpty()) {
                tree.syncPointTree = tree.syncPointTree.set(query.getPath(), null);
            }
            for (QuerySpec stopped : removed.first) {
                tree.listenProvider.stopListen(stopped, tree.tagByQuery.get(stopped));
            }
            events.addAll(removed.second);
        }
        return events;
    }
}

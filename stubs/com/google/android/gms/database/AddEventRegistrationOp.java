/*
 * Stand-in for the database client's engine type AddEventRegistrationOp: SyncTree's adding of a
 * listener, run through ViewListener.raise. The view starts complete from the server's state, so
 * the listener gets a first value event at once, also on an empty location; a new view also starts
 * a listen.
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class AddEventRegistrationOp implements Callable<List<DataEvent>> {
    private final SyncTree tree;
    private final EventRegistration registration;

    AddEventRegistrationOp(SyncTree tree, EventRegistration registration) {
        this.tree = tree;
        this.registration = registration;
    }

    @Override
    public List<DataEvent> call() {
        QuerySpec query = registration.getQuery();
        Path path = query.getPath();
        QueryViewManager syncPoint = tree.syncPointTree.valueAtPath(path);
        if (syncPoint == null) {
            syncPoint = new QueryViewManager(tree.listener);
            tree.syncPointTree = tree.syncPointTree.set(path, syncPoint);
        }
        boolean newView = !syncPoint.hasView(query);
        CompleteServerCache writesCache = tree.pendingWriteTree.getWriteCache(path);
        CacheState serverCache = new CacheState(IndexedNode.from(writesCache.getCompleteNode(null), query.getIndex()), true, false);
        List<DataEvent> events = new ArrayList<DataEvent>(syncPoint.addEventRegistration(registration, writesCache, serverCache));
        if (newView) {
            QueryViewListener listener = new QueryViewListener(tree, syncPoint.getViewForQuery(query));
            tree.listenProvider.startListen(query, tree.tagByQuery.get(query), listener, listener);
        }
        return events;
    }
}

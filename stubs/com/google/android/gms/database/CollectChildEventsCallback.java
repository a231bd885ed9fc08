/*
 * Stand-in for the database client's engine type CollectChildEventsCallback: passes an operation on
 * to each child sync tree that it touches, collecting the events.
 */
package com.google.android.gms.database;

import java.util.List;

final class CollectChildEventsCallback implements ImmutableTree.EntryVisitor<QueryViewManager> {
    private final SyncTree tree;
    private final Node serverCache;
    private final CompleteServerCache writesCache;
    private final Operation operation;
    private final List<DataEvent> events;

    CollectChildEventsCallback(SyncTree tree, Node serverCache, CompleteServerCache writesCache, Operation operation, List<DataEvent> events) {
        this.tree = tree;
        this.serverCache = serverCache;
        this.writesCache = writesCache;
        this.operation = operation;
        this.events = events;
    }

    @Override
    public void visitEntry(ChildKey childKey, ImmutableTree<QueryViewManager> subtree) {
        Operation childOperation = operation.getChildOperation(childKey);
        if (childOperation != null) {
            Node childServerCache = serverCache != null ? serverCache.getImmediateChild(childKey) : null;
            events.addAll(tree.applyOperationToChildren(childOperation, subtree, childServerCache, writesCache.getChildCache(childKey)));
        }
    }
}

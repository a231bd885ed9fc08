/*
 * Stand-in for the database client's engine type ApplyTaggedOverwriteOp: SyncTree's overwrite for
 * one tagged query, run through ViewListener.raise: it reaches only that query's view.
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class ApplyTaggedOverwriteOp implements Callable<List<DataEvent>> {
    private final SyncTree tree;
    private final Tag tag;
    private final Path path;
    private final Node node;

    ApplyTaggedOverwriteOp(SyncTree tree, Tag tag, Path path, Node node) {
        this.tree = tree;
        this.tag = tag;
        this.path = path;
        this.node = node;
    }

    @Override
    public List<DataEvent> call() {
        List<DataEvent> events = new ArrayList<DataEvent>();
        QuerySpec query = tree.queryByTag.get(tag);
        // A tag whose query is no longer listened to changes nothing.
        if (query != null) {
            Operation operation = new Operation(new Operation.Source(query.getQueryId()), Path.getRelative(query.getPath(), path), node);
            events.addAll(tree.syncPointTree.valueAtPath(query.getPath()).applyOperation(operation, tree.pendingWriteTree.getWriteCache(query.getPath()), null));
        }
        return events;
    }
}

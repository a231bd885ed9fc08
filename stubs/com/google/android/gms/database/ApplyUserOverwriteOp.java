/*
 * Stand-in for the database client's engine type ApplyUserOverwriteOp: SyncTree's overwrite by the
 * user, run through ViewListener.raise: the new data reaches the views at its path, above it and
 * below it.
 */
package com.google.android.gms.database;

import java.util.List;
import java.util.concurrent.Callable;

final class ApplyUserOverwriteOp implements Callable<List<DataEvent>> {
    private final SyncTree tree;
    private final Path path;
    private final Node node;

    ApplyUserOverwriteOp(SyncTree tree, Path path, Node node) {
        this.tree = tree;
        this.path = path;
        this.node = node;
    }

    @Override
    public List<DataEvent> call() {
        // From the root, children that the overwrite does not touch are skipped (getChildOperation).
        return tree.applyOperationToChildren(new Operation(Operation.USER, path, node), tree.syncPointTree, null, tree.pendingWriteTree.getWriteCache(Path.getEmpty()));
    }
}

/*
 * Stand-in for the database client's engine type ApplyUserMultiMergeOp: SyncTree's merge from the
 * server (data at several paths below one), run through ViewListener.raise as an overwrite per
 * path.
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

final class ApplyUserMultiMergeOp implements Callable<List<DataEvent>> {
    private final SyncTree tree;
    private final Map<Path, Node> changedChildren;
    private final Path path;

    ApplyUserMultiMergeOp(SyncTree tree, Map<Path, Node> changedChildren, Path path) {
        this.tree = tree;
        this.changedChildren = changedChildren;
        this.path = path;
    }

    @Override
    public List<DataEvent> call() {
        List<DataEvent> events = new ArrayList<DataEvent>();
        for (Map.Entry<Path, Node> change : changedChildren.entrySet()) {
            events.addAll(new ApplyUserOverwriteOp(tree, Path.concat(path, change.getKey()), change.getValue()).call());
        }
        return events;
    }
}

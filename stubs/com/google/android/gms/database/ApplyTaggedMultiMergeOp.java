/*
 * Stand-in for the database client's engine type ApplyTaggedMultiMergeOp: SyncTree's merge for one
 * tagged query, run through ViewListener.raise as a tagged overwrite per path.
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

final class ApplyTaggedMultiMergeOp implements Callable<List<DataEvent>> {
    private final SyncTree tree;
    private final Tag tag;
    private final Path path;
    private final Map<Path, Node> changedChildren;

    ApplyTaggedMultiMergeOp(SyncTree tree, Tag tag, Path path, Map<Path, Node> changedChildren) {
        this.tree = tree;
        this.tag = tag;
        this.path = path;
        this.changedChildren = changedChildren;
    }

    @Override
    public List<DataEvent> call() {
        List<DataEvent> events = new ArrayList<DataEvent>();
        for (Map.Entry<Path, Node> change : changedChildren.entrySet()) {
            events.addAll(new ApplyTaggedOverwriteOp(tree, tag, Path.concat(path, change.getKey()), change.getValue()).call());
        }
        return events;
    }
}

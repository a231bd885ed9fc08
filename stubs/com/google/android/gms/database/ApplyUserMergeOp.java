/*
 * Stand-in for the database client's engine type ApplyUserMergeOp: SyncTree's merge by the user
 * (writes at several paths below one), run through ViewListener.raise; a visible one is an
 * overwrite per path.
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

final class ApplyUserMergeOp implements Callable<List<DataEvent>> {
    private final SyncTree tree;
    private final boolean visible;
    private final Path path;
    private final CompoundWrite children;

    ApplyUserMergeOp(SyncTree tree, boolean visible, Path path, CompoundWrite children, long writeId, CompoundWrite unresolvedChildren) {
        this.tree = tree;
        this.visible = visible;
        this.path = path;
        this.children = children;
    }

    @Override
    public List<DataEvent> call() {
        List<DataEvent> events = new ArrayList<DataEvent>();
        if (visible) {
            for (Map.Entry<Path, Node> write : children) {
                events.addAll(new ApplyUserOverwriteOp(tree, Path.concat(path, write.getKey()), write.getValue()).call());
            }
        }
        return events;
    }
}

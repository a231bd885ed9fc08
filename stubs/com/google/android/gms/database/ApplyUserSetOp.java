/*
 * Stand-in for the database client's engine type ApplyUserSetOp: SyncTree's user write with its id,
 * run through ViewListener.raise. The write is not held back for the server here, so a visible one
 * is an overwrite at once.
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class ApplyUserSetOp implements Callable<List<DataEvent>> {
    private final SyncTree tree;
    private final Path path;
    private final Node newData;
    private final boolean visible;

    ApplyUserSetOp(SyncTree tree, boolean persist, Path path, Node unresolvedData, long writeId, Node newData, boolean visible) {
        this.tree = tree;
        this.path = path;
        this.newData = newData;
        this.visible = visible;
    }

    @Override
    public List<DataEvent> call() {
        return visible ? new ApplyUserOverwriteOp(tree, path, newData).call() : new ArrayList<DataEvent>();
    }
}

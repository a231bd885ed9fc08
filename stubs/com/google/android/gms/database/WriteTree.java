/*
 * Stand-in for the database client's engine type WriteTree: the user's writes not yet confirmed by
 * the server, laid over the server's data. This stand-in server takes each write into its state at
 * once (Repo), so none is ever pending and the event cache is the server's data.
 */
package com.google.android.gms.database;

import java.util.List;

public final class WriteTree {
    /** The server's state; set by the Repo that owns the SyncTree. */
    SnapshotHolder server;

    public CompleteServerCache getWriteCache(Path path) {
        return new CompleteServerCache(this, path);
    }

    public Node calcCompleteEventCache(Path path, Node completeServerCache, List<Long> writeIdsToExclude, boolean includeHiddenWrites) {
        return completeServerCache != null ? completeServerCache : server.getChild(path);
    }
}

/*
 * Stand-in for the database client's engine type ApplyListenRevokeOp: the server taking back a
 * listen, run through ViewListener.raise: every listener at the path is removed and gets
 * onCancelled.
 */
package com.google.android.gms.database;

import java.util.List;
import java.util.concurrent.Callable;

final class ApplyListenRevokeOp implements Callable<List<DataEvent>> {
    private final SyncTree tree;
    private final Path path;

    ApplyListenRevokeOp(SyncTree tree, Path path) {
        this.tree = tree;
        this.path = path;
    }

    @Override
    public List<DataEvent> call() {
        return new RemoveEventRegistrationAtOp(tree, QuerySpec.defaultQueryAt(path), null, Repo.errorFor("permission_denied", "listen revoked")).call();
    }
}

/*
 * Runnable that answers a listen from the repo's cached server state instead of the network.
 * ListenDelegate schedules it through the repo.
 */
package com.google.android.gms.database;

final class ListenCompletionTask implements Runnable {
    private CompletionListener callback;
    private ListenDelegate handler;
    private QuerySpec query;

    ListenCompletionTask(ListenDelegate handler, QuerySpec query, CompletionListener callback) {
        this.handler = handler;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Node node = this.handler.repo.serverState.getChild(this.query.getPath());
        // An empty node at the query path means no cached data, so nothing is applied and the
        // callback is not called; otherwise the cached data is applied as a user overwrite, its
        // events are dispatched, and completion is signalled with a null error.
        if (!node.isEmpty()) {
            this.handler.repo.onDataUpdate(this.handler.repo.syncTree.applyUserOverwrite(this.query.getPath(), node));
            this.callback.onComplete(null);
        }
    }
}

/*
 * Stand-in for the database client's engine type ListenRemovalCallback: once a whole location is
 * listened to, the listens below it are not needed: they are stopped.
 */
package com.google.android.gms.database;

final class ListenRemovalCallback implements ImmutableTree.TreeVisitor<QueryViewManager> {
    private final SyncTree tree;

    ListenRemovalCallback(SyncTree tree) {
        this.tree = tree;
    }

    @Override
    public void onNodeValue(Path relativePath, QueryViewManager syncPoint) {
        if (!relativePath.isEmpty() && syncPoint.hasCompleteView()) {
            QuerySpec query = syncPoint.getCompleteView().getQuery();
            tree.listenProvider.stopListen(query, tree.tagByQuery.get(query));
            return;
        }
        for (QueryView view : syncPoint.getActiveViews()) {
            tree.listenProvider.stopListen(view.getQuery(), tree.tagByQuery.get(view.getQuery()));
        }
    }
}

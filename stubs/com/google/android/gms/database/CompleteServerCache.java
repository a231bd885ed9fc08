/*
 * Stand-in for the database client's engine type CompleteServerCache: the WriteTree seen from one
 * location; gives the complete data there.
 */
package com.google.android.gms.database;

public final class CompleteServerCache {
    private final WriteTree writeTree;
    private final Path path;

    CompleteServerCache(WriteTree writeTree, Path path) {
        this.writeTree = writeTree;
        this.path = path;
    }

    public Node getCompleteNode(Node serverCache) {
        return writeTree.calcCompleteEventCache(path, serverCache, null, true);
    }

    public Node calcCompleteNode(Node serverCache) {
        return writeTree.calcCompleteEventCache(path, serverCache, null, true);
    }

    public CompleteServerCache getChildCache(ChildKey childKey) {
        return new CompleteServerCache(writeTree, path.child(childKey));
    }
}

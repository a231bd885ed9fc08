/*
 * Stand-in for the database client's engine type CacheState: a cached node and whether it is
 * complete for its location.
 */
package com.google.android.gms.database;

public final class CacheState {
    private final IndexedNode indexedNode;
    private final boolean complete;

    /** filtered is not kept: no query here filters its data. */
    public CacheState(IndexedNode indexedNode, boolean complete, boolean filtered) {
        this.indexedNode = indexedNode;
        this.complete = complete;
    }

    public boolean hasStartNode() {
        return complete;
    }

    public Node getStartNode() {
        return indexedNode.getNode();
    }

    public IndexedNode getIndexedNode() {
        return indexedNode;
    }
}

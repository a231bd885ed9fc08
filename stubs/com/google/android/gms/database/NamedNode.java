/*
 * Stand-in for the database client's engine type NamedNode: a child node with its key.
 */
package com.google.android.gms.database;

public final class NamedNode {
    private final ChildKey key;
    private final Node node;

    NamedNode(ChildKey key, Node node) {
        this.key = key;
        this.node = node;
    }

    public ChildKey getKey() {
        return key;
    }

    public Node getNode() {
        return node;
    }
}

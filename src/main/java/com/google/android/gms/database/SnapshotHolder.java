/*
 * Mutable holder for an immutable Node, starting empty by default; setChild swaps in the node that
 * updateChild returns for the given path.
 */
package com.google.android.gms.database;

public final class SnapshotHolder {
    private Node node;

    SnapshotHolder() {
        this.node = EmptyNode.getInstance();
    }

    public SnapshotHolder(Node node) {
        this.node = node;
    }

    public final Node getNode() {
        return this.node;
    }

    public final Node getChild(Path path) {
        return this.node.getChild(path);
    }

    public final void setChild(Path path, Node nodePiece) {
        this.node = this.node.updateChild(path, nodePiece);
    }
}

/*
 * Stand-in for the database client's engine type Node: an immutable tree of data, a leaf
 * (LeafNodes) or a node with children (ChildrenNode, EmptyNode when it has none).
 */
package com.google.android.gms.database;

public interface Node {
    Node getChild(Path path);

    Node getImmediateChild(ChildKey childKey);

    /** Returns a new node with the value at path replaced; an empty value removes it. */
    Node updateChild(Path path, Node node);

    boolean isEmpty();

    boolean isLeafNode();

    /** The plain value: a leaf's value, a Map of the children's values, or null when empty. */
    Object getValue();

    Node getPriority();

    Node updatePriority(Node priority);
}

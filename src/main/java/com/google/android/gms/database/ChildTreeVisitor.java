/*
 * Callback invoked once per child of a NodeTree, receiving the child's key and subtree.
 */
package com.google.android.gms.database;

public interface ChildTreeVisitor {
    void visitChild(ChildKey childKey, NodeTree nodeTree);
}

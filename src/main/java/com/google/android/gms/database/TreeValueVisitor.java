/*
 * Callback invoked for each value stored in a NodeTree, with the value's full path.
 */
package com.google.android.gms.database;

public interface TreeValueVisitor {
    void visitValue(Path path, Node node);
}

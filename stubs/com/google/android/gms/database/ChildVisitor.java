/*
 * Stand-in for the database client's engine type ChildVisitor: called by ChildrenNode.forEachChild
 * with each child.
 */
package com.google.android.gms.database;

public abstract class ChildVisitor {
    public abstract void onChildValue(ChildKey childKey, Node node);
}

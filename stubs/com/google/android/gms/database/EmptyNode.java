/*
 * Stand-in for the database client's engine type EmptyNode: the node without children or value,
 * which is what a missing location holds.
 */
package com.google.android.gms.database;

import java.util.TreeMap;

public final class EmptyNode extends ChildrenNode {
    private static final EmptyNode instance = new EmptyNode();

    private EmptyNode() {
        super(new TreeMap<ChildKey, Node>(), null);
    }

    public static EmptyNode getInstance() {
        return instance;
    }
}

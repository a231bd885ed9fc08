/*
 * ChildVisitor that resolves server-value placeholders in each child of a node and writes any
 * changed child back into a SnapshotHolder.
 */
package com.google.android.gms.database;

import java.util.Map;

final class ServerValueVisitor extends ChildVisitor {
    private SnapshotHolder holder;
    private Map values;

    ServerValueVisitor(Map serverValues, SnapshotHolder holder) {
        this.values = serverValues;
        this.holder = holder;
    }

    @Override
    public final void onChildValue(ChildKey childKey, Node node) {
        Node resolvedNode = ServerValues.resolveNodeServerValues(node, this.values);
        // Relies on resolveNodeServerValues returning the same instance when nothing changed, so
        // unchanged children are never rewritten.
        if (resolvedNode != node) {
            this.holder.setChild(new Path(childKey.getName()), resolvedNode);
        }
    }
}

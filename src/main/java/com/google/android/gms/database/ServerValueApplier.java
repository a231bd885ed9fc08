/*
 * TreeValueVisitor that resolves server-value placeholders in each visited node and stores the
 * result in the target NodeTree at the same path.
 */
package com.google.android.gms.database;

import java.util.Map;

final class ServerValueApplier implements TreeValueVisitor {
    private NodeTree target;
    private Map values;

    ServerValueApplier(NodeTree target, Map values) {
        this.target = target;
        this.values = values;
    }

    @Override
    public final void visitValue(Path path, Node node) {
        this.target.setAtPath(path, ServerValues.resolveNodeServerValues(node, this.values));
    }
}

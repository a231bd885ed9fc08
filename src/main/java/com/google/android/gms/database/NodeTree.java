/*
 * Sparse tree of nodes keyed by path, where each tree node holds either a value or a map of child
 * trees. setAtPath builds the branches it needs, and visitLeaves walks the tree depth-first
 * through NodeTreeChildVisitor, reporting each stored value with its full path.
 */
package com.google.android.gms.database;

import java.util.HashMap;
import java.util.Map;

final class NodeTree {
    private Map<ChildKey, NodeTree> children = null;
    private Node value = null;

    public NodeTree() {
    }

    /**
     * A node that holds a value is reported as one leaf and its children are not visited; children
     * are visited in the HashMap's unspecified order.
     */
    public final void visitLeaves(Path prefix, TreeValueVisitor visitor) {
        if (this.value != null) {
            visitor.visitValue(prefix, this.value);
            return;
        }
        ChildTreeVisitor childVisitor = new NodeTreeChildVisitor(this, prefix, visitor);
        if (this.children != null) {
            for (Map.Entry<ChildKey, NodeTree> entry : this.children.entrySet()) {
                childVisitor.visitChild(entry.getKey(), entry.getValue());
            }
        }
    }

    public final void setAtPath(Path path, Node value) {
        NodeTree node = this;
        while (!path.isEmpty()) {
            // An ancestor that already holds a value absorbs the write: for example, after setting
            // "a" and then "a/b", the second call updates child "b" inside a's value and adds no
            // tree node.
            if (node.value != null) {
                node.value = node.value.updateChild(path, value);
                return;
            }
            if (node.children == null) {
                node.children = new HashMap();
            }
            ChildKey child = path.getFront();
            if (!node.children.containsKey(child)) {
                node.children.put(child, new NodeTree());
            }
            node = node.children.get(child);
            path = path.popFront();
        }
        // Dropping the children makes the new value replace everything below it: setting "a/b" and
        // then "a" leaves "a" with only the new value.
        node.value = value;
        node.children = null;
    }
}

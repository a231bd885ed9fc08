/*
 * Stand-in for the database client's engine type ChildrenNode: a node with children, kept in the
 * order of their keys; a child that becomes empty is dropped.
 */
package com.google.android.gms.database;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ChildrenNode implements Node {
    private final TreeMap<ChildKey, Node> children;
    private final Node priority;

    ChildrenNode(TreeMap<ChildKey, Node> children, Node priority) {
        this.children = children;
        this.priority = priority;
    }

    public void forEachChild(ChildVisitor visitor, boolean includePriority) {
        if (includePriority && !getPriority().isEmpty()) {
            visitor.onChildValue(new ChildKey(".priority"), getPriority());
        }
        for (Map.Entry<ChildKey, Node> entry : children.entrySet()) {
            visitor.onChildValue(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Node getChild(Path path) {
        return path.isEmpty() ? this : getImmediateChild(path.getFront()).getChild(path.popFront());
    }

    @Override
    public Node getImmediateChild(ChildKey childKey) {
        // A ".priority" key is looked up among the children like any other name in this stub,
        // unlike the real node, which answers it with its priority when one is set.
        Node child = children.get(childKey);
        return child != null ? child : EmptyNode.getInstance();
    }

    @Override
    public Node updateChild(Path path, Node node) {
        if (path.isEmpty()) {
            return node;
        }
        ChildKey front = path.getFront();
        Node child = getImmediateChild(front).updateChild(path.popFront(), node);
        TreeMap<ChildKey, Node> newChildren = new TreeMap<ChildKey, Node>(children);
        if (child.isEmpty()) {
            newChildren.remove(front);
        } else {
            newChildren.put(front, child);
        }
        return newChildren.isEmpty() ? EmptyNode.getInstance() : new ChildrenNode(newChildren, priority);
    }

    @Override
    public boolean isEmpty() {
        return children.isEmpty();
    }

    @Override
    public boolean isLeafNode() {
        return false;
    }

    @Override
    public Object getValue() {
        if (children.isEmpty()) {
            return null;
        }
        // Children always come back here as a HashMap keyed by name, whereas the real client
        // returns a List when the keys look like array indices.
        Map<String, Object> values = new HashMap<String, Object>();
        for (Map.Entry<ChildKey, Node> entry : children.entrySet()) {
            values.put(entry.getKey().getName(), entry.getValue().getValue());
        }
        return values;
    }

    @Override
    public Node getPriority() {
        return priority != null ? priority : EmptyNode.getInstance();
    }

    @Override
    public Node updatePriority(Node priority) {
        return children.isEmpty() ? this : new ChildrenNode(children, priority);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof ChildrenNode && ((ChildrenNode) other).children.equals(children)
                && ((ChildrenNode) other).getPriority().equals(getPriority());
    }

    @Override
    public int hashCode() {
        return children.hashCode();
    }
}

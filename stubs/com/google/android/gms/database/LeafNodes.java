/*
 * Stand-in for the database client's engine type LeafNodes: makes leaf nodes, which hold one plain
 * value (String, Long, Double, Boolean).
 */
package com.google.android.gms.database;

public final class LeafNodes {
    public static Node create(Object value, Node priority) {
        return new LeafNode(value, priority);
    }

    static final class LeafNode implements Node {
        private final Object value;
        private final Node priority;

        LeafNode(Object value, Node priority) {
            this.value = value;
            this.priority = priority;
        }

        @Override
        public Node getChild(Path path) {
            return path.isEmpty() ? this : EmptyNode.getInstance();
        }

        @Override
        public Node getImmediateChild(ChildKey childKey) {
            // A ".priority" key gives the empty node here too, whereas the library's leaf returns
            // its priority for that key.
            return EmptyNode.getInstance();
        }

        @Override
        public Node updateChild(Path path, Node node) {
            // Writing below a leaf replaces the leaf by a node with children.
            return path.isEmpty() ? node : EmptyNode.getInstance().updateChild(path, node);
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isLeafNode() {
            return true;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public Node getPriority() {
            return priority;
        }

        @Override
        public Node updatePriority(Node priority) {
            return new LeafNode(value, priority);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof LeafNode && ((LeafNode) other).value.equals(value)
                    && ((LeafNode) other).priority.equals(priority);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }
}

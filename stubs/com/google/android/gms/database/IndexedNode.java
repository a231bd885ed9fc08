/*
 * Stand-in for the database client's engine type IndexedNode: a node with its children listed in
 * the order of a query's index (key order when the index is null).
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class IndexedNode implements Iterable<NamedNode> {
    private final Node node;
    private final List<NamedNode> children = new ArrayList<NamedNode>();

    private IndexedNode(Node node) {
        this.node = node;
    }

    public static IndexedNode from(Node node, Comparator<NamedNode> index) {
        final IndexedNode indexed = new IndexedNode(node);
        if (node instanceof ChildrenNode) {
            ((ChildrenNode) node).forEachChild(new ChildVisitor() {
                @Override
                public void onChildValue(ChildKey childKey, Node child) {
                    indexed.children.add(new NamedNode(childKey, child));
                }
            }, false);
        }
        if (index != null) {
            Collections.sort(indexed.children, index);
        }
        return indexed;
    }

    public Node getNode() {
        return node;
    }

    @Override
    public Iterator<NamedNode> iterator() {
        return children.iterator();
    }
}

/*
 * Stand-in for the database client's engine type ImmutableTree: a value at each path of a tree
 * (SyncTree keeps a QueryViewManager at each listened path). set gives a new tree; a branch left
 * without values is dropped.
 */
package com.google.android.gms.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ImmutableTree<T> {
    private final T value;
    private final Map<ChildKey, ImmutableTree<T>> children;

    private ImmutableTree(T value, Map<ChildKey, ImmutableTree<T>> children) {
        this.value = value;
        this.children = children;
    }

    public static <T> ImmutableTree<T> empty() {
        return new ImmutableTree<T>(null, Collections.<ChildKey, ImmutableTree<T>>emptyMap());
    }

    public T getValue() {
        return value;
    }

    public Children<T> children() {
        return new Children<T>(children);
    }

    public T valueAtPath(Path path) {
        return subtreeAtPath(path).value;
    }

    public ImmutableTree<T> subtreeAtPath(Path path) {
        return path.isEmpty() ? this : subtree(path.getFront()).subtreeAtPath(path.popFront());
    }

    public ImmutableTree<T> subtree(ChildKey childKey) {
        ImmutableTree<T> child = children.get(childKey);
        return child != null ? child : ImmutableTree.<T>empty();
    }

    /** A new tree with value at path; a null value removes it. */
    public ImmutableTree<T> set(Path path, T newValue) {
        if (path.isEmpty()) {
            return new ImmutableTree<T>(newValue, children);
        }
        ChildKey front = path.getFront();
        ImmutableTree<T> child = subtree(front).set(path.popFront(), newValue);
        Map<ChildKey, ImmutableTree<T>> newChildren = new HashMap<ChildKey, ImmutableTree<T>>(children);
        if (child.value == null && child.children.isEmpty()) {
            newChildren.remove(front);
        } else {
            newChildren.put(front, child);
        }
        return new ImmutableTree<T>(value, newChildren);
    }

    /** Visits every value in the tree, deepest first, with its path relative to this tree. */
    public void foreach(TreeVisitor<T> visitor) {
        foreach(Path.getEmpty(), visitor);
    }

    private void foreach(Path relativePath, TreeVisitor<T> visitor) {
        for (Map.Entry<ChildKey, ImmutableTree<T>> entry : children.entrySet()) {
            entry.getValue().foreach(relativePath.child(entry.getKey()), visitor);
        }
        if (value != null) {
            visitor.onNodeValue(relativePath, value);
        }
    }

    public interface TreeVisitor<T> {
        void onNodeValue(Path relativePath, T value);
    }

    public interface EntryVisitor<T> {
        void visitEntry(ChildKey childKey, ImmutableTree<T> subtree);
    }

    /** The children of one tree node by key. */
    public static final class Children<T> implements Iterable<Map.Entry<ChildKey, ImmutableTree<T>>> {
        private final Map<ChildKey, ImmutableTree<T>> children;

        Children(Map<ChildKey, ImmutableTree<T>> children) {
            this.children = children;
        }

        public ImmutableTree<T> get(ChildKey childKey) {
            return children.get(childKey);
        }

        public void forEachEntry(EntryVisitor<T> visitor) {
            for (Map.Entry<ChildKey, ImmutableTree<T>> entry : children.entrySet()) {
                visitor.visitEntry(entry.getKey(), entry.getValue());
            }
        }

        @Override
        public Iterator<Map.Entry<ChildKey, ImmutableTree<T>>> iterator() {
            return children.entrySet().iterator();
        }
    }
}

/*
 * Stand-in for the database client's engine type Path: a location in the tree, as a list of child
 * keys ("games/1" is games, then 1).
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.List;

public final class Path {
    private final List<ChildKey> keys;

    public Path(String path) {
        keys = new ArrayList<ChildKey>();
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                keys.add(new ChildKey(name));
            }
        }
    }

    private Path(List<ChildKey> keys) {
        this.keys = keys;
    }

    public static Path getEmpty() {
        return new Path(new ArrayList<ChildKey>());
    }

    public static Path concat(Path first, Path second) {
        List<ChildKey> keys = new ArrayList<ChildKey>(first.keys);
        keys.addAll(second.keys);
        return new Path(keys);
    }

    /** The part of path below parent, which must be a prefix of it. */
    public static Path getRelative(Path parent, Path path) {
        // This stub does not check that parent is a prefix: a non-prefix parent that is no longer
        // than path still gives path's keys past parent's length, whereas the library's
        // getRelative throws.
        return new Path(new ArrayList<ChildKey>(path.keys.subList(parent.keys.size(), path.keys.size())));
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public ChildKey getFront() {
        return keys.isEmpty() ? null : keys.get(0);
    }

    public ChildKey getBack() {
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    public Path popFront() {
        return keys.isEmpty() ? this : new Path(new ArrayList<ChildKey>(keys.subList(1, keys.size())));
    }

    public Path child(ChildKey childKey) {
        List<ChildKey> childKeys = new ArrayList<ChildKey>(keys);
        childKeys.add(childKey);
        return new Path(childKeys);
    }

    public String asString() {
        StringBuilder builder = new StringBuilder();
        for (ChildKey key : keys) {
            builder.append('/').append(key.getName());
        }
        return keys.isEmpty() ? "/" : builder.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Path && ((Path) other).keys.equals(keys);
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return asString();
    }
}

/*
 * Stand-in for the database client's engine type CompoundWrite: writes at several paths, in the
 * order they were added; adding one gives a new CompoundWrite.
 */
package com.google.android.gms.database;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundWrite implements Iterable<Map.Entry<Path, Node>> {
    private final Map<Path, Node> writes;

    private CompoundWrite(Map<Path, Node> writes) {
        this.writes = writes;
    }

    public static CompoundWrite empty() {
        return new CompoundWrite(new LinkedHashMap<Path, Node>());
    }

    public CompoundWrite addWrite(Path path, Node node) {
        Map<Path, Node> newWrites = new LinkedHashMap<Path, Node>(writes);
        newWrites.put(path, node);
        return new CompoundWrite(newWrites);
    }

    @Override
    public Iterator<Map.Entry<Path, Node>> iterator() {
        return writes.entrySet().iterator();
    }
}

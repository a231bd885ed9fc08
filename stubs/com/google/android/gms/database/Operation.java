/*
 * Stand-in for the database client's engine type Operation: an overwrite of the data at a path
 * (relative to the sync point it is applied at), from the user or for one tagged query.
 */
package com.google.android.gms.database;

public final class Operation {
    static final Source USER = new Source(null);
    private final Source source;
    private final Path path;
    private final Node snap;

    Operation(Source source, Path path, Node snap) {
        this.source = source;
        this.path = path;
        this.snap = snap;
    }

    public Path getPath() {
        return path;
    }

    public Node getSnap() {
        return snap;
    }

    public Source getSource() {
        return source;
    }

    /** The same overwrite seen from a child, or null when it does not touch that child. */
    public Operation getChildOperation(ChildKey childKey) {
        if (path.isEmpty()) {
            return new Operation(source, path, snap.getImmediateChild(childKey));
        }
        return childKey.equals(path.getFront()) ? new Operation(source, path.popFront(), snap) : null;
    }

    /** Where an operation comes from: a null query id means the user, for every view. */
    public static final class Source {
        private final QueryIdentifier queryId;

        Source(QueryIdentifier queryId) {
            this.queryId = queryId;
        }

        public QueryIdentifier getQueryId() {
            return queryId;
        }
    }
}

/*
 * Stand-in for the database client's engine type QuerySpec: a location and the query's parameters.
 * The app only listens to whole locations, so every query here is the default one.
 */
package com.google.android.gms.database;

import java.util.Comparator;
import java.util.HashMap;

public final class QuerySpec {
    private final Path path;
    private final QueryIdentifier params;

    private QuerySpec(Path path, QueryIdentifier params) {
        this.path = path;
        this.params = params;
    }

    public static QuerySpec defaultQueryAt(Path path) {
        return new QuerySpec(path, new QueryIdentifier(new HashMap<String, Object>()));
    }

    public Path getPath() {
        return path;
    }

    public QueryIdentifier getQueryId() {
        return params;
    }

    public boolean loadsAllData() {
        return params.toMap().isEmpty();
    }

    public boolean isDefault() {
        return params.toMap().isEmpty();
    }

    /** Null: a query without ordering parameters keeps its children in key order. */
    public Comparator<NamedNode> getIndex() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QuerySpec && ((QuerySpec) other).path.equals(path) && ((QuerySpec) other).params.equals(params);
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 31 + params.hashCode();
    }
}

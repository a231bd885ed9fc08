/*
 * Stand-in for the database client's engine type QueryIdentifier: a query's parameters (limits,
 * ordering); empty for a query of a whole location.
 */
package com.google.android.gms.database;

import java.util.Map;

public final class QueryIdentifier {
    private final Map<String, Object> params;

    QueryIdentifier(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> toMap() {
        return params;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QueryIdentifier && ((QueryIdentifier) other).params.equals(params);
    }

    @Override
    public int hashCode() {
        return params.hashCode();
    }
}

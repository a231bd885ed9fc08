/*
 * Stand-in for the database client's engine type Change: a child added to or removed from a view.
 */
package com.google.android.gms.database;

public final class Change {
    private final ChangeType type;
    private final ChildKey childKey;

    public Change(ChangeType type, ChildKey childKey) {
        this.type = type;
        this.childKey = childKey;
    }

    public ChangeType getType() {
        return type;
    }

    public ChildKey getChildKey() {
        return childKey;
    }
}

/*
 * Stand-in for the database client's engine type ViewListener: runs SyncTree's operations (raise)
 * and hears of filtered queries' children.
 */
package com.google.android.gms.database;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public interface ViewListener {
    List<DataEvent> raise(Callable<List<DataEvent>> operation);

    void onQueryAdded(QuerySpec query, Set<ChildKey> children);

    void onQueryChildrenChanged(QuerySpec query, Set<ChildKey> added, Set<ChildKey> removed);
}

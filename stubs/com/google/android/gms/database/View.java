/*
 * Stand-in for the database client's engine type View: the two caches of one query's view, the data
 * its listeners see (event cache) and the data from the server (server cache).
 */
package com.google.android.gms.database;

public final class View {
    CacheState eventCache;
    CacheState serverCache;

    public View(CacheState eventCache, CacheState serverCache) {
        this.eventCache = eventCache;
        this.serverCache = serverCache;
    }
}

/*
 * Stand-in for the database client's engine type ListenProvider: starts and stops the listens that
 * SyncTree asks of the server.
 */
package com.google.android.gms.database;

public interface ListenProvider {
    void startListen(QuerySpec query, Tag tag, ListenHash hash, CompletionListener onComplete);

    void stopListen(QuerySpec query, Tag tag);
}

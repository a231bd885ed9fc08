/*
 * Mutable record for one pending transaction, holding its snapshots, path, handler, listener,
 * state, retry count and write id. Records sort by their sequence number.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;

final class PendingWrite implements Comparable {
    DatabaseError error;
    Node oldSnapshot;
    Node newSnapshot;
    Node resolvedSnapshot;
    Path path;
    com.google.firebase.database.Transaction.Handler handler;
    com.google.firebase.database.ValueEventListener listener;
    private long sequenceNumber;
    int state;
    boolean local;
    int retryCount;
    long writeId;

    @Override
    public final int compareTo(Object o) {
        PendingWrite other = (PendingWrite) o;
        if (this.sequenceNumber < other.sequenceNumber) {
            return -1;
        }
        return this.sequenceNumber == other.sequenceNumber ? 0 : 1;
    }
}

/*
 * StatusCallback for a write replayed from persistence: once the server replies, it converts the
 * reply to a DatabaseError, logs it against the write's path, and then acknowledges the write and
 * reruns transactions. No user listener is notified.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;

final class PersistedWriteCallback implements StatusCallback {
    private Repo repo;
    private WriteRecord write;

    PersistedWriteCallback(Repo repo, WriteRecord write) {
        this.repo = repo;
        this.write = write;
    }

    @Override
    public final void onRequestResult(String error, String errorDetail) {
        DatabaseError databaseError = Repo.errorFor(error, errorDetail);
        Repo.logErrors(this.repo, "Persisted write", this.write.getPath(), databaseError);
        Repo.ackWriteAndRerunTransactions(this.repo, this.write.getWriteId(), this.write.getPath(), databaseError);
    }
}

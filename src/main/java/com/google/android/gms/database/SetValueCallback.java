/*
 * StatusCallback for a setValue write: when the server replies, it converts the reply to a
 * DatabaseError, logs it, acknowledges the write and reruns transactions, then schedules the
 * user's completion listener.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

final class SetValueCallback implements StatusCallback {
    private Repo repo;
    private Path path;
    private long writeId;
    private DatabaseReference.CompletionListener listener;

    SetValueCallback(Repo repo, Path path, long writeId, DatabaseReference.CompletionListener listener) {
        this.repo = repo;
        this.path = path;
        this.writeId = writeId;
        this.listener = listener;
    }

    @Override
    public final void onRequestResult(String error, String errorDetail) {
        DatabaseError databaseError = Repo.errorFor(error, errorDetail);
        Repo.logErrors(this.repo, "setValue", this.path, databaseError);
        Repo.ackWriteAndRerunTransactions(this.repo, this.writeId, this.path, databaseError);
        // The user listener is scheduled last, after the write has been acknowledged and
        // transactions have been rerun.
        this.repo.scheduleCompletion(this.listener, databaseError, this.path);
    }
}

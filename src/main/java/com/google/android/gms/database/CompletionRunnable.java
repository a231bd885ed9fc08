/*
 * Runnable that captures a completion listener, an error and a database reference, then delivers
 * them through onComplete when run. The Repo constructor argument is not stored, so only the
 * listener, error and reference reach run.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

final class CompletionRunnable implements Runnable {
    private DatabaseReference.CompletionListener listener;
    private DatabaseError error;
    private DatabaseReference reference;

    CompletionRunnable(Repo repo, DatabaseReference.CompletionListener listener, DatabaseError error, DatabaseReference reference) {
        this.listener = listener;
        this.error = error;
        this.reference = reference;
    }

    @Override
    public final void run() {
        this.listener.onComplete(this.error, this.reference);
    }
}

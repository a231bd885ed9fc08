package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

final class CompletionRunnable implements Runnable {
    private DatabaseReference.CompletionListener listener;
    private DatabaseError error;
    private DatabaseReference snapshot;

    /**
     * The repo argument is not stored; the runnable only relays the error and reference to the
     * listener.
     */
    CompletionRunnable(Repo repo, DatabaseReference.CompletionListener listener, DatabaseError error, DatabaseReference snapshot) {
        this.listener = listener;
        this.error = error;
        this.snapshot = snapshot;
    }

    @Override
    public final void run() {
        this.listener.onComplete(this.error, this.snapshot);
    }
}

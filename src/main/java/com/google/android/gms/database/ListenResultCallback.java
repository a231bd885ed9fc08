/*
 * StatusCallback that turns the server's error code and detail strings into a DatabaseError via
 * Repo.errorFor, passes it to the completion listener, and hands the events the listener returns
 * to the repo for dispatch.
 */
package com.google.android.gms.database;

import java.util.List;

final class ListenResultCallback implements StatusCallback {
    private CompletionListener callback;
    private QueryListenDelegate parent;

    ListenResultCallback(QueryListenDelegate parent, CompletionListener callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public final void onRequestResult(String error, String errorDetail) {
        List events = this.callback.onComplete(Repo.errorFor(error, errorDetail));
        this.parent.repo.onDataUpdate(events);
    }
}

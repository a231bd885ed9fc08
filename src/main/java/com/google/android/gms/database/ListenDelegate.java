/*
 * ListenProvider that serves listens from the repo itself: starting a listen schedules a
 * ListenCompletionTask to run now, and stopping one does nothing.
 */
package com.google.android.gms.database;

final class ListenDelegate implements ListenProvider {
    final Repo repo;

    ListenDelegate(Repo repo) {
        this.repo = repo;
    }

    @Override
    public final void stopListen(QuerySpec query, Tag tag) {
    }

    @Override
    public final void startListen(QuerySpec query, Tag tag, ListenHash hash, CompletionListener onComplete) {
        repo.scheduleNow(new ListenCompletionTask(this, query, onComplete));
    }
}

/*
 * ListenProvider that forwards listen and unlisten requests to the repo's network connection,
 * identifying each query by its path string and its query parameters map.
 */
package com.google.android.gms.database;

final class QueryListenDelegate implements ListenProvider {
    final Repo repo;

    QueryListenDelegate(Repo repo) {
        this.repo = repo;
    }

    @Override
    public final void startListen(QuerySpec query, Tag tag, ListenHash hash, CompletionListener onComplete) {
        // An untagged query sends a null tag; the server's reply reaches the caller's completion
        // listener through ListenResultCallback, and stopListen sends no tag at all.
        this.repo.connection.listen(query.getPath().asString(), query.getQueryId().toMap(), hash, tag != null ? Long.valueOf(tag.getId()) : null, new ListenResultCallback(this, onComplete));
    }

    @Override
    public final void stopListen(QuerySpec query, Tag tag) {
        this.repo.connection.unlisten(query.getPath().asString(), query.getQueryId().toMap());
    }
}

/*
 * Stand-in for the database client's engine type Repo: the stand-in server of one database, kept in
 * the process. Its state is a SnapshotHolder; a write goes into the state at once and reaches the
 * listeners through the SyncTree, whose listens ListenDelegate answers from the state. Events and
 * completions run on the main thread. Writes queued for a disconnect wait in a NodeTree; this
 * server never loses a phone, so they stay queued.
 */
package com.google.android.gms.database;

import android.util.Log;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public final class Repo implements ViewListener {
    final SnapshotHolder serverState = new SnapshotHolder();
    final SyncTree syncTree;
    /** No network connection: the server is in the process, so QueryListenDelegate is not used. */
    Connection connection;
    private final NodeTree onDisconnect = new NodeTree();
    private final DatabaseContext context;
    private final TimestampProvider serverClock = new TimestampProvider();

    Repo(RepoUrl repoUrl, DatabaseContext context, com.google.firebase.database.FirebaseDatabase database) {
        this.context = context;
        this.syncTree = new SyncTree(context, this, new ListenDelegate(this));
        this.syncTree.pendingWriteTree.server = serverState;
    }

    public synchronized void setValue(Path path, Node value, DatabaseReference.CompletionListener onComplete) {
        Node resolved = ServerValues.resolveNodeServerValues(value, ServerValues.generateServerValues(serverClock));
        serverState.setChild(path, resolved);
        long writeId = syncTree.getNextQueryTag().getId();
        onDataUpdate(syncTree.applyUserOverwrite(path, resolved));
        // The server takes every write.
        new SetValueCallback(this, path, writeId, onComplete).onRequestResult(null, null);
    }

    public synchronized void onDisconnectSetValue(Path path, Node value, DatabaseReference.CompletionListener onComplete) {
        onDisconnect.setAtPath(path, value);
        scheduleCompletion(onComplete, null, path);
    }

    public synchronized void addEventCallback(EventRegistration registration) {
        onDataUpdate(syncTree.addEventRegistration(registration));
    }

    public synchronized void removeEventCallback(EventRegistration registration) {
        onDataUpdate(syncTree.removeEventRegistration(registration));
    }

    @Override
    public List<DataEvent> raise(Callable<List<DataEvent>> operation) {
        try {
            return operation.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Filtered queries only; the app has none. */
    @Override
    public void onQueryAdded(QuerySpec query, Set<ChildKey> children) {
    }

    @Override
    public void onQueryChildrenChanged(QuerySpec query, Set<ChildKey> added, Set<ChildKey> removed) {
    }

    void scheduleNow(final Runnable runnable) {
        context.post(new Runnable() {
            @Override
            public void run() {
                synchronized (Repo.this) {
                    runnable.run();
                }
            }
        });
    }

    void onDataUpdate(List<? extends DataEvent> events) {
        for (DataEvent event : events) {
            context.post(event);
        }
    }

    void scheduleCompletion(DatabaseReference.CompletionListener listener, DatabaseError error, Path path) {
        if (listener != null) {
            context.post(new CompletionRunnable(this, listener, error, new DatabaseReference(this, path)));
        }
    }

    static DatabaseError errorFor(String error, String errorDetail) {
        return error == null ? null : new DatabaseError(error, errorDetail);
    }

    static void logErrors(Repo repo, String operation, Path path, DatabaseError error) {
        if (error != null) {
            Log.w("Repo", operation + " at " + path.asString() + " failed", error.toException());
        }
    }

    /** Writes go into the state when made, and there are no transactions: nothing waits for the ack. */
    static void ackWriteAndRerunTransactions(Repo repo, long writeId, Path path, DatabaseError error) {
    }

    /** A connection to a database server. */
    interface Connection {
        void listen(String path, Map<String, Object> query, ListenHash hash, Long tag, StatusCallback onComplete);

        void unlisten(String path, Map<String, Object> query);
    }
}

/*
 * Stand-in for the realtime database client's DatabaseReference: a location. Writes and listeners
 * go to the engine's Repo; each listener gets the location's data at once and after every change,
 * on the main thread.
 */
package com.google.firebase.database;

import com.google.android.gms.database.EventRegistration;
import com.google.android.gms.database.NodeUtilities;
import com.google.android.gms.database.Path;
import com.google.android.gms.database.QuerySpec;
import com.google.android.gms.database.Repo;
import com.google.android.gms.tasks.Task;

public class DatabaseReference {
    private final Repo repo;
    private final Path path;

    public DatabaseReference(Repo repo, Path path) {
        this.repo = repo;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(repo, Path.concat(path, new Path(pathString)));
    }

    /** Stores a String, a whole number (as Long), a Map, or an object as its public fields. */
    public Task<Void> setValue(Object value) {
        Task<Void> task = new Task<Void>();
        repo.setValue(path, NodeUtilities.nodeFrom(null, value), completing(task));
        return task;
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addEventCallback(new EventRegistration(QuerySpec.defaultQueryAt(path), listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeEventCallback(new EventRegistration(QuerySpec.defaultQueryAt(path), listener));
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(repo, path);
    }

    static CompletionListener completing(final Task<Void> task) {
        return new CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference reference) {
                if (error == null) {
                    task.setResult(null);
                } else {
                    task.setException(error.toException());
                }
            }
        };
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference reference);
    }
}

/*
 * Stand-in for the realtime database client's OnDisconnect: writes the server makes when the
 * phone's connection drops. They are queued in the Repo; the stand-in server never loses a phone,
 * so they stay queued.
 */
package com.google.firebase.database;

import com.google.android.gms.database.EmptyNode;
import com.google.android.gms.database.Path;
import com.google.android.gms.database.Repo;
import com.google.android.gms.tasks.Task;

public class OnDisconnect {
    private final Repo repo;
    private final Path path;

    OnDisconnect(Repo repo, Path path) {
        this.repo = repo;
        this.path = path;
    }

    public Task<Void> removeValue() {
        Task<Void> task = new Task<Void>();
        repo.onDisconnectSetValue(path, EmptyNode.getInstance(), DatabaseReference.completing(task));
        return task;
    }
}

/*
 * Stand-in for the realtime database client (com.google.firebase.database.FirebaseDatabase): one
 * database for the whole process (two phones in one run share it), kept by the engine's Repo.
 */
package com.google.firebase.database;

import com.google.android.gms.database.DatabaseContext;
import com.google.android.gms.database.Path;
import com.google.android.gms.database.Repo;
import com.google.android.gms.database.RepoManager;
import com.google.android.gms.database.RepoUrl;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Repo repo;

    private FirebaseDatabase(RepoUrl url) {
        this.repo = RepoManager.createRepo(new DatabaseContext(), url, this);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            RepoUrl url = new RepoUrl();
            url.host = "localhost";
            url.namespace = "queen";
            instance = new FirebaseDatabase(url);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, new Path(path));
    }
}

/*
 * Process-wide registry that creates Repo instances, grouped by DatabaseContext and then by a URL
 * string built from the host and namespace. A second creation for the same context and URL fails.
 */
package com.google.android.gms.database;

import java.util.HashMap;
import java.util.Map;

public final class RepoManager {
    private static final RepoManager instance = new RepoManager();
    private final Map<DatabaseContext, Map<String, Repo>> repos = new HashMap();

    public static Repo createRepo(DatabaseContext context, RepoUrl repoUrl, com.google.firebase.database.FirebaseDatabase database) {
        return instance.createRepoInternal(context, repoUrl, database);
    }

    private final Repo createRepoInternal(DatabaseContext context, RepoUrl repoUrl, com.google.firebase.database.FirebaseDatabase database) {
        context.checkInit();
        String hostText = String.valueOf(repoUrl.host);
        String namespaceText = String.valueOf(repoUrl.namespace);
        // The capacity counts the fixed text: eight characters for the scheme prefix plus one for
        // the slash, so a host of length 5 and a namespace of length 3 give 17. String.valueOf
        // turns a null field into the text "null".
        String url = new StringBuilder((hostText.length() + 9) + namespaceText.length()).append("https://").append(hostText).append("/").append(namespaceText).toString();
        // The lock on the shared map makes the existence check and the insert one step, so
        // concurrent calls cannot both create a repo for the same URL.
        synchronized (this.repos) {
            if (!this.repos.containsKey(context)) {
                this.repos.put(context, new HashMap());
            }
            Map map = this.repos.get(context);
            // Each context may hold only one repo per URL, so a repeated call throws instead of
            // replacing the existing repo.
            if (map.containsKey(url)) {
                throw new IllegalStateException("createLocalRepo() called for existing repo.");
            }
            Repo repo = new Repo(repoUrl, context, database);
            map.put(url, repo);
            return repo;
        }
    }
}

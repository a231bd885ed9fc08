/*
 * Stand-in for the database client's engine type QueryViewListener: the hash and completion of one
 * view's listen. A done listen adds nothing, as the view started complete; a refused one cancels
 * the view's listeners.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;
import java.util.ArrayList;
import java.util.List;

final class QueryViewListener implements ListenHash, CompletionListener {
    private final SyncTree tree;
    private final QueryView view;

    QueryViewListener(SyncTree tree, QueryView view) {
        this.tree = tree;
        this.view = view;
    }

    @Override
    public List<DataEvent> onComplete(DatabaseError error) {
        return error == null ? new ArrayList<DataEvent>() : tree.removeAllEventRegistrations(view.getQuery(), error);
    }
}

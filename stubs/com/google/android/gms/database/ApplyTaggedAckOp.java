/*
 * Stand-in for the database client's engine type ApplyTaggedAckOp: the server's answer that a
 * tagged query's listen is done, run through ViewListener.raise. Views start complete from the
 * state here (AddEventRegistrationOp), so the answer changes no view.
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class ApplyTaggedAckOp implements Callable<List<DataEvent>> {
    ApplyTaggedAckOp(SyncTree tree, Tag tag) {
    }

    @Override
    public List<DataEvent> call() {
        return new ArrayList<DataEvent>();
    }
}

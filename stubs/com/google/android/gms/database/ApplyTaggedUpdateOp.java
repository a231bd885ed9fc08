/*
 * Stand-in for the database client's engine type ApplyTaggedUpdateOp: the server's acknowledgement
 * of a user write, run through ViewListener.raise. No write is held back for it here (WriteTree),
 * so it changes no view.
 */
package com.google.android.gms.database;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class ApplyTaggedUpdateOp implements Callable<List<DataEvent>> {
    ApplyTaggedUpdateOp(SyncTree tree, boolean persist, long writeId, boolean revert, TimestampProvider serverClock) {
    }

    @Override
    public List<DataEvent> call() {
        return new ArrayList<DataEvent>();
    }
}

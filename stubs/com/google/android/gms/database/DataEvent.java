/*
 * Stand-in for the database client's engine type DataEvent: an event for one listener, run on the
 * main thread: onCancelled when it carries an error, else onDataChange with the location's data.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class DataEvent implements Runnable {
    private final EventRegistration registration;
    private final Node node;
    private final DatabaseError error;

    DataEvent(EventRegistration registration, Node node, DatabaseError error) {
        this.registration = registration;
        this.node = node;
        this.error = error;
    }

    @Override
    public void run() {
        if (error != null) {
            registration.listener.onCancelled(error);
        } else if (!registration.removed) {
            ChildKey key = registration.getQuery().getPath().getBack();
            registration.listener.onDataChange(new DataSnapshot(key != null ? key.getName() : null, node));
        }
    }
}

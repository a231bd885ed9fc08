/*
 * Stand-in for the database client's engine type CompletionListener: told when a listen is done
 * (error null) or refused; gives back the events that follow from it.
 */
package com.google.android.gms.database;

import com.google.firebase.database.DatabaseError;
import java.util.List;

public interface CompletionListener {
    List<DataEvent> onComplete(DatabaseError error);
}

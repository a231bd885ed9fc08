/*
 * Stand-in for the realtime database client's ValueEventListener: gets a location's data, at once
 * and after each change, or the error that ended the listen.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}

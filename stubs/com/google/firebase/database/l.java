/*
 * Stand-in for the realtime database client's transaction types (the engine fragments name the
 * handler l.a_2). The app runs no transaction, so the handler has no members.
 */
package com.google.firebase.database;

public class l {
    public interface a_2 {
    }
}

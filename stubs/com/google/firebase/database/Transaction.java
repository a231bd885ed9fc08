/*
 * Stand-in for the realtime database client's transaction types (com.google.firebase.database
 * .Transaction, whose Handler the engine classes name). The app runs no transaction, so the
 * handler has no members.
 */
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
    }
}

/*
 * Stand-in for the database client's engine type Mutation: a transaction's update function.
 */
package com.google.android.gms.database;

public interface Mutation {
    Node apply(Node node);
}

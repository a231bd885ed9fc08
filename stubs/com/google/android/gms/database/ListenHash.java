/*
 * Stand-in for the database client's engine type ListenHash: what a listen gives the connection to
 * compare its data with the server's; nothing is compared here.
 */
package com.google.android.gms.database;

public interface ListenHash {
}

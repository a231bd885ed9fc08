/*
 * Stand-in for the database client's engine type StatusCallback: the server's answer to a request,
 * error null on success.
 */
package com.google.android.gms.database;

public interface StatusCallback {
    void onRequestResult(String error, String errorDetail);
}

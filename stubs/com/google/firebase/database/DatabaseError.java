/*
 * Stand-in for the realtime database client's DatabaseError: an error from the server.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String code;
    private final String details;

    public DatabaseError(String code, String details) {
        this.code = code;
        this.details = details;
    }

    public Exception toException() {
        return new Exception(details != null ? code + ": " + details : code);
    }
}

/*
 * Stand-in for the realtime database client's configuration (the engine fragments name it f): the
 * stand-in server needs no setting, so it has no members.
 */
package com.google.firebase.database;

public class f {
}

/*
 * Stand-in for the tasks library's OnFailureListener: gets the reason a Task failed.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

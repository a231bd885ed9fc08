/*
 * Stand-in for the tasks library's OnSuccessListener: gets a Task's result.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

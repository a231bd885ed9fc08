/*
 * Stand-in for the tasks library's Task: the result of work that finishes later. Its listeners run
 * on the main thread, once the result or the failure is set (at once when it already is).
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new ArrayList<Object>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listeners.add(listener);
        if (complete) {
            notify(listener);
        }
        return this;
    }

    /** The activity's lifetime is not followed: the listener runs as without it. */
    public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(listener);
    }

    public synchronized Task<T> addOnFailureListener(OnFailureListener listener) {
        listeners.add(listener);
        if (complete) {
            notify(listener);
        }
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return addOnFailureListener(listener);
    }

    public synchronized void setResult(T result) {
        this.result = result;
        complete();
    }

    public synchronized void setException(Exception exception) {
        this.exception = exception;
        complete();
    }

    private void complete() {
        complete = true;
        for (Object listener : listeners) {
            notify(listener);
        }
    }

    @SuppressWarnings("unchecked")
    private void notify(final Object listener) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (exception == null && listener instanceof OnSuccessListener) {
                    ((OnSuccessListener<? super T>) listener).onSuccess(result);
                } else if (exception != null && listener instanceof OnFailureListener) {
                    ((OnFailureListener) listener).onFailure(exception);
                }
            }
        });
    }
}

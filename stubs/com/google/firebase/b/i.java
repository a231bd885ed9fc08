/*
 * Stand-in for the file storage client's running task (the fragment x names it i): work on a
 * StorageReference done on a worker thread named by z, kept in x while it runs; its result or
 * failure completes the Task.
 */
package com.google.firebase.b;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class i<T> extends Task<T> implements Runnable {
    public static final Executor DOWNLOAD = Executors.newCachedThreadPool(new z("Download"));
    public static final Executor UPLOAD = Executors.newCachedThreadPool(new z("Upload"));
    private final StorageReference reference;
    private final Executor executor;

    protected i(StorageReference reference, Executor executor) {
        this.reference = reference;
        this.executor = executor;
    }

    /** The file the task works on; its text is the key x keeps the task under. */
    public final StorageReference f() {
        return reference;
    }

    public final i<T> start() {
        x.a().a(this);
        executor.execute(this);
        return this;
    }

    @Override
    public final void run() {
        try {
            setResult(work());
        } catch (Exception e) {
            setException(e);
        } finally {
            x.a().b(this);
        }
    }

    protected abstract T work() throws Exception;
}

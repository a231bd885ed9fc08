/*
 * Stand-in for the file storage client's running task (com.google.firebase.storage.StorageTask):
 * work on a StorageReference done on a worker thread named by StorageThreadFactory, kept in
 * StorageTaskManager while it runs; its result or failure completes the Task.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class StorageTask<T> extends Task<T> implements Runnable {
    public static final Executor DOWNLOAD = Executors.newCachedThreadPool(new StorageThreadFactory("Download"));
    public static final Executor UPLOAD = Executors.newCachedThreadPool(new StorageThreadFactory("Upload"));
    private final StorageReference reference;
    private final Executor executor;

    protected StorageTask(StorageReference reference, Executor executor) {
        this.reference = reference;
        this.executor = executor;
    }

    /** The file the task works on; its text is the key StorageTaskManager keeps the task under. */
    public final StorageReference getStorage() {
        return reference;
    }

    public final StorageTask<T> start() {
        StorageTaskManager.getInstance().ensureRegistered(this);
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
            StorageTaskManager.getInstance().unregister(this);
        }
    }

    protected abstract T work() throws Exception;
}

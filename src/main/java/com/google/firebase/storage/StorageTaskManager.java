package com.google.firebase.storage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

final class StorageTaskManager {
    private static final StorageTaskManager instance;
    private final Object syncObject = new Object();
    /**
     * Every read and write of this map happens while holding syncObject.
     */
    private final Map<String, WeakReference<StorageTask>> inProgressTasks = new HashMap();

    /**
     * A later task with the same key string replaces the earlier one, and the map holds each
     * entry only weakly.
     */
    public final void ensureRegistered(StorageTask task) {
        synchronized (this.syncObject) {
            this.inProgressTasks.put(task.getStorage().toString(), new WeakReference(task));
        }
    }

    // Removes the entry only when it is already cleared or still points at this task.
    public final void unregister(StorageTask task) {
        synchronized (this.syncObject) {
            String key = task.getStorage().toString();
            Object current = this.inProgressTasks.get(key);
            if (current != null) {
                current = ((WeakReference) current).get();
            } else {
                current = null;
            }
            if (current == null || current == task) {
                this.inProgressTasks.remove(key);
            }
        }
    }

    static {
        instance = new StorageTaskManager();
    }

    static StorageTaskManager getInstance() {
        return instance;
    }
}

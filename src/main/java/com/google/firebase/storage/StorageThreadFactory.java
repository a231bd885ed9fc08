/*
 * Builds threads for an executor. Each call takes the next number from an atomic counter that
 * starts at 1. It returns a non-daemon thread at priority 9, named with a fixed lead, then the
 * prefix, then that number.
 */
package com.google.firebase.storage;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class StorageThreadFactory implements ThreadFactory {
    private final AtomicInteger nextThreadNumber = new AtomicInteger(1);
    private final String namePrefix;

    StorageThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        int threadNumber = this.nextThreadNumber.getAndIncrement();
        // The capacity of 27 is the 16-character lead plus up to 11 characters for an int, such as
        // -2147483648. A null prefix counts as "null", which append also writes.
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(this.namePrefix).length() + 27);
        stringBuilder.append("FirebaseStorage-").append(this.namePrefix).append(threadNumber);
        Thread thread = new Thread(runnable, stringBuilder.toString());
        thread.setDaemon(false);
        thread.setPriority(9);
        return thread;
    }
}

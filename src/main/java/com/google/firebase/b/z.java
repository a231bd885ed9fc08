package com.google.firebase.b;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class z implements ThreadFactory {
    private final AtomicInteger a = new AtomicInteger(1);
    private final String b;

    z(String namePrefix) {
        this.b = namePrefix;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String prefix = this.b;
        // Numbering starts at 1 for each factory, e.g. prefix "Up" gives FirebaseStorage-Up1, then
        // FirebaseStorage-Up2.
        int threadNumber = this.a.getAndIncrement();
        // Capacity 27 is the 16 characters of "FirebaseStorage-" plus up to 11 for an int with its
        // sign. It is only a size hint.
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(prefix).length() + 27);
        stringBuilder.append("FirebaseStorage-").append(prefix).append(threadNumber);
        Thread thread = new Thread(runnable, stringBuilder.toString());
        thread.setDaemon(false);
        thread.setPriority(9);
        return thread;
    }
}

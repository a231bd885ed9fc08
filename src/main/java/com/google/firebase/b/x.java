package com.google.firebase.b;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

final class x {
    private static final x a;
    private final Object c = new Object();
    /**
     * Every read and write of this map happens while holding c.
     */
    private final Map<String, WeakReference<i>> b = new HashMap();

    /**
     * A later reference with the same key string replaces the earlier one, and the map holds each
     * entry only weakly.
     */
    public final void a(i reference) {
        synchronized (this.c) {
            this.b.put(reference.f().toString(), new WeakReference(reference));
        }
    }

    // Removes the entry only when it is already cleared or still points at this reference.
    public final void b(i reference) {
        synchronized (this.c) {
            String key = reference.f().toString();
            Object current = this.b.get(key);
            if (current != null) {
                current = (i) ((WeakReference) current).get();
            } else {
                current = null;
            }
            if (current == null || current == reference) {
                this.b.remove(key);
            }
        }
    }

    static {
        a = new x();
    }

    static x a() {
        return a;
    }
}

/*
 * Keeps a key/value store behind an AtomicMarkableReference, whose mark flags unsaved changes, and
 * uses an AtomicReference to hold at most one pending background task. b() stores a pair under the
 * object lock, sets the mark, then calls a() to submit a task to the UserMetadata background
 * worker.
 */
package com.google.firebase.crashlytics.internal.metadata;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class l_2 {
    public final UserMetadata d;
    public final AtomicReference<k_2> b;
    public final boolean c;
    public final AtomicMarkableReference<b_2> a;

    public l_2(UserMetadata userMetadata, boolean isInternal) {
        this.d = userMetadata;
        this.b = new AtomicReference<>(null);
        this.c = isInternal;
        // The b_2 is built with 8192 when isInternal is true, else 1024; the mark starts false.
        this.a = new AtomicMarkableReference<>(new b_2(isInternal ? 8192 : 1024), false);
    }

    // Queues a background write unless one is already pending.
    public final void a() {
        boolean scheduled;
        k_2 writeTask = new k_2(this, 1);
        // If the compare-and-set fails but get() then sees null, the pending task was cleared
        // meanwhile, so the loop retries.
        while (true) {
            if (this.b.compareAndSet(null, writeTask)) {
                scheduled = true;
                break;
            } else if (this.b.get() != null) {
                scheduled = false;
                break;
            }
        }
        if (scheduled) {
            this.d.backgroundWorker.submit(writeTask);
        }
    }

    public final boolean b(String key, String value) {
        synchronized (this) {
            // When the put is refused, the mark stays unchanged and no task is scheduled.
            boolean put = ((b_2) this.a.getReference()).b(key, value);
            if (!put) {
                return false;
            }
            AtomicMarkableReference atomicMarkableReference = this.a;
            // Keeps the same reference and only sets the mark to true.
            atomicMarkableReference.set((b_2) atomicMarkableReference.getReference(), true);
        }
        // Runs after the lock is released.
        a();
        return true;
    }
}

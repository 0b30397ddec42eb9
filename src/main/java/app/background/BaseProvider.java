/*
 * Registry of listeners keyed by increasing int ids. Subclasses call dispatch or publishProgress
 * to apply a ModelAction to every registered listener.
 */
package app.background;

import android.util.SparseArray;

import app.util2.ModelAction;

/**
 * Base of the providers: keeps the registered listeners by id and applies actions to them.
 */
public abstract class BaseProvider {
    public final SparseArray listeners = new SparseArray();

    private int nextListenerId;

    // Returns the id to pass to removeListener.
    public final synchronized int addListener(Object listener) {
        // Ids count up from 0 and are never reused.
        int id = nextListenerId++;
        listeners.put(id, listener);
        return id;
    }

    public final synchronized void removeListener(int id) {
        listeners.remove(id);
    }

    // Applies the action to each listener on the calling thread.
    public final void dispatch(ModelAction action) {
        Object[] snapshot;
        // Copying under the lock lets listeners be added or removed during dispatch without
        // affecting the current round.
        synchronized (this) {
            snapshot = new Object[listeners.size()];
            for (int i = 0; i < listeners.size(); i++) {
                snapshot[i] = listeners.valueAt(i);
            }
        }
        for (Object listener : snapshot) {
            if (listener != null) {
                action.apply(listener);
            }
        }
    }

    // Applies the action on the main thread, for callers on a worker thread.
    public final void publishProgress(ModelAction action) {
        // The listener set is read when the posted task runs, not when it is posted.
        MainHandlerHolder.post(() -> dispatch(action));
    }
}

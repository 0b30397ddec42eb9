/*
 * Pairs a mutex with a session subscriber that starts null and is set later through the public
 * field; equality compares both.
 */
package app.session;

import app.lang.Checks;

import com.google.firebase.sessions.api.SessionSubscriber;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexImpl;

public final class SessionDependency {
    public final Mutex mutex;
    public SessionSubscriber subscriber;

    public SessionDependency(MutexImpl mutex) {
        this.mutex = mutex;
        this.subscriber = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SessionDependency)) {
            return false;
        }
        SessionDependency sessionDependency = (SessionDependency) other;
        if (!Checks.areEqual(this.mutex, sessionDependency.mutex)) {
            return false;
        }
        if (!Checks.areEqual(this.subscriber, sessionDependency.subscriber)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the mutex hash times 31 plus the subscriber's hash, or 0 while no subscriber
        // is set, so equal instances hash alike. Because it reads the current subscriber, changing
        // the subscriber changes the hash of an instance already stored in a hash-based
        // collection.
        int hashCode = this.mutex.hashCode() * 31;
        SessionSubscriber sessionSubscriber = this.subscriber;
        return hashCode + (sessionSubscriber == null ? 0 : sessionSubscriber.hashCode());
    }

    @Override
    public final String toString() {
        return "Dependency(mutex=" + this.mutex + ", subscriber=" + this.subscriber + ")";
    }
}

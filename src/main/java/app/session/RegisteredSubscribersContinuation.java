/*
 * Keeps the state of one suspended call to getRegisteredSubscribers so that the call can resume.
 * Its fields hold values saved between suspension points, and invokeSuspend records the value it
 * was resumed with and calls the method again with this object.
 */
package app.session;

import com.google.firebase.sessions.api.FirebaseSessionsDependencies;
import com.google.firebase.sessions.api.SessionSubscriber;

import java.util.Iterator;
import java.util.Map;

import app.coroutines.Continuation2;

import app.coroutine.AbstractContinuation;

import kotlinx.coroutines.sync.Mutex;

public final class RegisteredSubscribersContinuation extends AbstractContinuation {
    public Map subscribers;
    public Iterator iterator;
    public SessionSubscriber.Name subscriberName;
    public Mutex mutex;
    public Map destination;
    public Object savedValue;
    public Object result;
    public int label;
    public final FirebaseSessionsDependencies dependencies;

    public RegisteredSubscribersContinuation(FirebaseSessionsDependencies firebaseSessionsDependencies, Continuation2 continuation2) {
        super(continuation2);
        this.dependencies = firebaseSessionsDependencies;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // result is set before re-entering, so the method can read the value it was resumed with.
        this.result = obj;
        // The sign bit marks this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.dependencies.getRegisteredSubscribers$com_google_firebase_firebase_sessions(this);
    }
}

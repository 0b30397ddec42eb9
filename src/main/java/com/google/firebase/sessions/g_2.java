/*
 * Holds the suspended state of SessionCoordinator.attemptLoggingSessionEvent, with fields a to d
 * for its saved values. On resume, invokeSuspend saves the result in e, sets the sign bit of m,
 * and calls attemptLoggingSessionEvent again with this object.
 */
package com.google.firebase.sessions;

import app.coroutine.AbstractContinuation;

import app.coroutines.Continuation2;

public final class g_2 extends AbstractContinuation {
    public SessionCoordinator a;
    public SessionEvent b;
    public SessionInfo c;
    public SessionInfo d;
    public Object e;
    public int m;
    public final SessionCoordinator f;

    public g_2(SessionCoordinator coordinator, Continuation2 continuation) {
        super(continuation);
        this.f = coordinator;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        this.m |= Integer.MIN_VALUE;
        return this.f.attemptLoggingSessionEvent(null, this);
    }
}

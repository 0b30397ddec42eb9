/*
 * Holds the suspended state of FirebaseSessions.initiateSessionStart. On resume, invokeSuspend
 * saves the result in c, sets the sign bit of e, and calls initiateSessionStart again with a null
 * argument and this object.
 */
package com.google.firebase.sessions;

import app.coroutine.AbstractContinuation;

import app.coroutines.Continuation2;

public final class f_2 extends AbstractContinuation {
    public FirebaseSessions a;
    public SessionDetails b;
    public Object c;
    public int e;
    public final FirebaseSessions d;

    public f_2(FirebaseSessions sessions, Continuation2 continuation) {
        super(continuation);
        this.d = sessions;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.c = result;
        this.e |= Integer.MIN_VALUE;
        return this.d.initiateSessionStart(null, this);
    }
}

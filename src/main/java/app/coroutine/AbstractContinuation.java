/*
 * Base for continuations that carry a coroutine context and wrap themselves for dispatch on
 * demand. The context comes from the constructor or, by default, from the completion, and
 * getContext passes it through Checks.checkNotNull before returning it. intercepted() looks up the
 * context element under r0_2.e once. It wraps this continuation in a DispatchedContinuation using
 * that element as the dispatcher, or uses this itself when the element is absent, and caches the
 * result. releaseIntercepted works on that cache and then replaces it with
 * CompletedContinuation.INSTANCE.
 */
package app.coroutine;

import androidx.lifecycle.r0_2;

import dispatch.CoroutineDispatcher;

import kotlinx.coroutines.internal.DispatchedContinuation;

import util.Checks;

import app.coroutines.Continuation2;
import app.coroutines.ContextElement;
import app.coroutines.CoroutineContext;

public abstract class AbstractContinuation extends BaseContinuation{
    private final CoroutineContext _context;
    private transient Continuation2 intercepted;

    public AbstractContinuation(Continuation2 completion, CoroutineContext context){
        super(completion);
        this._context = context;
    }

    public AbstractContinuation(Continuation2 completion){
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public CoroutineContext getContext(){
        CoroutineContext context = this._context;
        Checks.checkNotNull(context);
        return context;
    }

    public final Continuation2 intercepted(){
        Continuation2 continuation = this.intercepted;
        if(continuation == null){
            ContextElement interceptor = getContext().get(r0_2.e);
            if(interceptor != null){
                continuation = new DispatchedContinuation((CoroutineDispatcher) interceptor, this);
            }
            else{
                continuation = this;
            }

            this.intercepted = continuation;
        }

        return continuation;
    }

    @Override
    public void releaseIntercepted(){
        Continuation2 intercepted = this.intercepted;
        // Only a real wrapper is handed to j(): when no element was found, intercepted() cached
        // this itself, and casting that to DispatchedContinuation would fail.
        if((intercepted != null) && (intercepted != this)){
            ContextElement element = getContext().get(r0_2.e);
            Checks.checkNotNull(element);
            ((DispatchedContinuation) intercepted).j();
        }

        this.intercepted = CompletedContinuation.INSTANCE;
    }
}

/*
 * Continuation whose context is always EmptyCoroutineContext, since getContext is final and
 * returns that singleton. The constructor accepts a null completion or one whose context is that
 * same instance, compared by identity. It throws IllegalArgumentException for any other
 * completion.
 */
package app.coroutine;

import app.coroutines.Continuation2;
import app.coroutines.CoroutineContext;
import app.coroutines.EmptyCoroutineContext;

public abstract class RestrictedContinuation extends BaseContinuation{

    public RestrictedContinuation(Continuation2 completion){
        super(completion);
        if((completion != null) && (completion.getContext() !=
                EmptyCoroutineContext.INSTANCE)){
            throw new IllegalArgumentException(
                    "Coroutines with restricted suspension must have EmptyCoroutineContext"
                            .toString());
        }
    }

    @Override
    public final CoroutineContext getContext(){
        return EmptyCoroutineContext.INSTANCE;
    }
}

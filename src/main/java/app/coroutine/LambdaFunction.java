/*
 * Restricted-suspension lambda whose arity is fixed at 2 and exposed through ArityFunction. As in
 * ArityLambda, toString renders through LambdaRenderer only when no completion is set; getArity
 * and toString are both final here.
 */
package app.coroutine;

import app.reflection.ArityFunction;
import app.reflection.LambdaRenderer;

import app.coroutines.Continuation2;

public abstract class LambdaFunction extends RestrictedContinuation implements ArityFunction{
    public final int arity;

    public LambdaFunction(Continuation2 completion){
        super(completion);
        this.arity = 2;
    }

    public final int getArity(){
        return this.arity;
    }

    @Override
    public final String toString(){
        String renderResult;
        if(getCompletion() == null){
            renderResult = LambdaRenderer.renderLambdaToString(this);
        }
        else{
            renderResult = super.toString();
        }

        return renderResult;
    }
}

/*
 * Continuation-based lambda that stores a caller-given arity and reports it through ArityFunction.
 * toString renders it with LambdaRenderer only when it has no completion, and otherwise uses the
 * inherited text.
 */
package app.coroutine;

import app.reflection.ArityFunction;
import app.reflection.LambdaRenderer;

import app.coroutines.Continuation2;

public abstract class ArityLambda extends AbstractContinuation implements ArityFunction{

    private final int arity;

    public ArityLambda(int arity, Continuation2 completion){
        super(completion);
        this.arity = arity;
    }

    public int getArity(){
        return this.arity;
    }

    @Override
    public String toString(){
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

/*
 * Declares a single callback that receives its listener as an untyped Object.
 */
package app.util2;

/**
 * An action a provider applies to each of its registered listeners.
 */
public interface ModelAction {
    void apply(Object listener);
}

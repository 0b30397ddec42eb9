package app.ui.callbacks;

/**
 * Injector of CreateAccountActivity. The activity component implements it; userService is set from the singleton component.
 */
public interface CreateAccountActivityInjector {
}

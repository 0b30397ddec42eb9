package app.ui.callbacks;

/**
 * Injector of MainActivity. The activity component implements it; userService is set from the singleton component.
 */
public interface MainActivityInjector {
}

package app.ui.callbacks;

/**
 * Injector of PrivacyCenterActivity. The activity component implements it; userService is set from the singleton component.
 */
public interface PrivacyCenterActivityInjector {
}

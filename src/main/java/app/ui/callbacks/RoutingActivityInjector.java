package app.ui.callbacks;

/**
 * Injector of RoutingActivity. The activity component implements it; localPrefs is set from the singleton component.
 */
public interface RoutingActivityInjector {
}

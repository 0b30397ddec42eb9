package app.ui.callbacks;

/**
 * Injector of SelectAddressActivity. The activity component implements it; nothing is injected.
 */
public interface SelectAddressActivityInjector {
}

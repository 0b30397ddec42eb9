package app.ui.callbacks;

/**
 * Injector of EditAddressActivity. The activity component implements it; nothing is injected.
 */
public interface EditAddressActivityInjector {
}

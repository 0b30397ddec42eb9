package app.ui.callbacks;

/**
 * Injector of AddressBookActivity. The activity component implements it; nothing is injected.
 */
public interface AddressBookActivityInjector {
}

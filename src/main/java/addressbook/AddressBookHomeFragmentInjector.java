package addressbook;

/**
 * Injector of AddressBookHomeFragment. The fragment component implements it; nothing is injected.
 */
public interface AddressBookHomeFragmentInjector {
}

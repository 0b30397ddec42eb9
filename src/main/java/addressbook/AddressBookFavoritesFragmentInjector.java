package addressbook;

/**
 * Injector of AddressBookFavoritesFragment. The fragment component implements it; nothing is
 * injected.
 */
public interface AddressBookFavoritesFragmentInjector {
}
